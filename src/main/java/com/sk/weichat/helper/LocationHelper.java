package com.sk.weichat.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sk.weichat.bean.User;
import com.sk.weichat.util.PreferenceUtil;

import java.util.Locale;

/**
 * The device's last known position (0 when none is known or location may not be read), and its
 * city: turning a position into a city is an outside (map) service, so the city is the setting
 * KEY_CITY, empty when unknown.
 */
public class LocationHelper {
    /**
     * The settings key requestLocation reads; whatever learns the city stores it under this key.
     */
    public static final String KEY_CITY = "location_city";
    private final Context context;
    private String city = "";

    public LocationHelper(Context context) {
        this.context = context;
    }

    public double getLatitude() {
        Location location = lastKnown();
        // 0 stands for "no fix", so a real fix at latitude 0 reads the same as none.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastKnown();
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * How far the user is from (latitude, longitude): "350m" under a kilometre, else "1.2km".
     */
    public static String getDistance(double latitude, double longitude, User user) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, user.getLatitude(), user.getLongitude(), metres);
        // 350.4 m gives "350m" and 1234 m gives "1.2km". The test runs before rounding, so 999.6 m
        // gives "1000m". Locale.US keeps the decimal point a dot.
        return metres[0] < 1000 ? Math.round(metres[0]) + "m" : String.format(Locale.US, "%.1fkm", metres[0] / 1000);
    }

    /** The device's last known fix, or null. */
    public Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers, in the order the manager lists them. The first non-null fix
            // wins, not the newest.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: the position is unknown.
        }
        return null;
    }

    public void requestLocation() {
        // Only reads the stored value; no fix is requested here.
        city = PreferenceUtil.getString(context, KEY_CITY, "");
    }

    public String getCity() {
        // Re-read on each call, so a city stored later shows up.
        requestLocation();
        return city;
    }
}
