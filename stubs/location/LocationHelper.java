// Stand-in for the device's location service (no GPS or map service here): the city is a setting,
// "location_city", empty when unknown; requestLocation reads it again.
package location;

import android.content.Context;

import com.sk.weichat.util.PreferenceUtil;

public class LocationHelper {
    public static final String KEY_CITY = "location_city";
    private final Context context;
    private String city = "";

    public LocationHelper(Context context) {
        this.context = context;
    }

    public void requestLocation() {
        city = PreferenceUtil.getString(context, KEY_CITY, "");
    }

    public String getCity() {
        requestLocation();
        return city;
    }
}
