// Stand-in for the app's map SDK wrapper (no map service can be had here): only the place record
// (name, detail line and position) that the nearby-place adapters show.
package com.sk.weichat.map;

public class MapHelper {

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
}
