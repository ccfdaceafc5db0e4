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
    public static class GeoPoint {
        private final double latitude;
        private final double longitude;

        public GeoPoint(double latitude, double longitude) {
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

    /** A named place (a city, a street) and where it is. */
    public static class CityInfo {
        private final String name;
        private final GeoPoint geoPoint;

        public CityInfo(String name, GeoPoint geoPoint) {
            this.name = name;
            this.geoPoint = geoPoint;
        }

        public String getName() {
            return name;
        }

        public GeoPoint getGeoPoint() {
            return geoPoint;
        }
    }

    /** The device's last known position (LocationHelper); without one onError. */
    public void requestLatLng(OnSuccessListener<GeoPoint> onSuccess, OnErrorListener onError) {
        Location location = MyApplication.getInstance().getLocationHelper().lastKnown();
        if (location == null) {
            onError.onError(new IllegalStateException("no location"));
        } else {
            onSuccess.onSuccess(new GeoPoint(location.getLatitude(), location.getLongitude()));
        }
    }

    /** requestLatLng, handing the GeoPoint on as an Object. */
    public void requestLocation(LocationCallback callback, OnErrorListener onError) {
        requestLatLng(callback::onSuccess, onError);
    }

    /** The places at a point, nearest first; none found is an error. */
    public void requestPlaceList(GeoPoint point, OnSuccessListener<List<CityInfo>> onSuccess, OnErrorListener onError) {
        try {
            List<Address> addresses = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 5);
            List<CityInfo> places = new ArrayList<>();
            for (Address address : addresses) {
                String name = address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
                places.add(new CityInfo(name, new GeoPoint(address.getLatitude(), address.getLongitude())));
            }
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
