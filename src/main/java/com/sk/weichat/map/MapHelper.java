package com.sk.weichat.map;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.sk.weichat.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Where the device is (LocationHelper: its last known fix), and the places there, from the
 * system's geocoder. No map SDK is used.
 */
public class MapHelper {
    private static final MapHelper INSTANCE = new MapHelper();

    /**
     * Built with the application context and the default locale at class load, so place names come
     * in that locale.
     */
    private final Geocoder geocoder = new Geocoder(MyApplication.getInstance(), Locale.getDefault());

    public static MapHelper getInstance() {
        return INSTANCE;
    }

    public interface OnSuccessListener<T> {
        void onSuccess(T t);
    }

    public interface OnErrorListener {
        void onError(Throwable throwable);
    }

    public interface LocationCallback {
        void onSuccess(Object result);
    }

    /** A latitude and longitude. */
    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /** A named place (a city, a street), its address line and where it is. */
    public static class CityInfo {
        private final String name;
        private final String detail;
        private final LatLng latLng;

        public CityInfo(String name, String detail, LatLng latLng) {
            this.name = name;
            this.detail = detail;
            this.latLng = latLng;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public LatLng getLatLng() {
            return latLng;
        }
    }

    /** The device's last known position (LocationHelper); without one onError. */
    public void requestLatLng(OnSuccessListener<LatLng> onSuccess, OnErrorListener onError) {
        // No new fix is requested; only LocationHelper's last known position is used.
        Location location = MyApplication.getInstance().getLocationHelper().lastKnown();
        if (location == null) {
            // Both callbacks are run synchronously on the caller's thread, and exactly one of them
            // is called.
            onError.onError(new IllegalStateException("no location"));
        } else {
            onSuccess.onSuccess(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /** requestLatLng, handing the LatLng on as an Object. */
    public void requestLocation(LocationCallback callback, OnErrorListener onError) {
        // LocationCallback takes an Object, so the method reference passes the LatLng on
        // unchanged.
        requestLatLng(callback::onSuccess, onError);
    }

    /** The places at a point, nearest first; none found is an error. */
    public void requestPlaceList(LatLng point, OnSuccessListener<List<CityInfo>> onSuccess, OnErrorListener onError) {
        try {
            // The lookup runs on the calling thread and returns at most 5 results.
            List<Address> addresses = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 5);
            List<CityInfo> places = new ArrayList<>();
            for (Address address : addresses) {
                // When there is no locality, the first address line is used as the name.
                String name = address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
                places.add(new CityInfo(name, address.getAddressLine(0), new LatLng(address.getLatitude(), address.getLongitude())));
            }
            // An empty result goes to onError, so onSuccess never receives an empty list.
            if (places.isEmpty()) {
                onError.onError(new IllegalStateException("no place here"));
            } else {
                onSuccess.onSuccess(places);
            }
        } catch (IOException | RuntimeException e) {
            onError.onError(e);
        }
    }
}
