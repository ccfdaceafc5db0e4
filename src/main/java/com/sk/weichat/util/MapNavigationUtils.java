/*
 * Converts coordinates between map datums and opens Baidu Map, Amap or Google Maps to navigate to
 * a destination. The conversions are pure arithmetic on doubles. Each launch method starts an
 * Activity restricted to one app's package, so it throws when that app is absent and belongs after
 * the matching install check. openAppMarket sends the user to a store page for a package.
 */
package com.sk.weichat.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MapNavigationUtils {

    //百度
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    //高德
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";
    //谷歌地图
    public static final String GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps";

    //圆周率
    private static double PI = 3.14159265358979324;

    /**
     * Both helpers return tiny corrections, at most 2e-05 and 3e-06, because sin and cos are
     * bounded by 1.
     */
    private static double sinOffset(double value) {
        double fInt = value * 3000.0 * (PI / 180.0);
        return Math.sin(fInt) * 2e-05;
    }

    private static double cosOffset(double value) {
        double fInt = value * 3000.0 * (PI / 180.0);
        return Math.cos(fInt) * 3e-06;
    }

    /**
     * The exact BigDecimal of the double is rounded half-up to 8 decimals, so 0.123456789 becomes
     * 0.12345679.
     */
    private static double round8(double value) {
        BigDecimal b = new BigDecimal(value);
        return b.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * GCJ02转WGS84
     */
    public static double[] gcj02ToWgs84(double gcjLng, double gcjLat) {
        // A zero in either coordinate is treated as no position and returned unchanged, as is the
        // input if any step throws. The result is ordered [lng, lat].
        if ((gcjLng != 0) && (gcjLat != 0)) {
            double lng = 0.0060424805;
            double lat = 0.006401062;
            double retLng = 0;
            double retLat = 0;
            double[] result = null;
            try {
                // Two passes of refinement. Each pass subtracts the current offset estimate from
                // the input and runs that candidate through the forward transform below. It then
                // corrects the candidate by how far the transformed point lands from the input.
                // Input minus the corrected result becomes the offset for the next pass, and only
                // the second pass's result is returned.
                for (int i = 0; i < 2; i++) {
                    result = new double[2];
                    retLat = gcjLat - lat;
                    retLng = gcjLng - lng;
                    double point[] = new double[2];
                    double mgLat = 0;
                    double mgLng = 0;
                    double magic = Math.atan2(retLng, retLat);
                    magic += cosOffset(retLat);
                    double sqrtMagic = Math.sqrt((retLat * retLat)
                            + (retLng * retLng));
                    mgLat = Math.cos(magic) * (sinOffset(retLng) + sqrtMagic);
                    mgLat += 0.0065;
                    mgLng = Math.sin(magic) * (sinOffset(retLng) + sqrtMagic);
                    mgLng += 0.006;
                    point[1] = round8(mgLat);
                    point[0] = round8(mgLng);
                    result[1] = round8(gcjLat + retLat - point[1]);
                    result[0] = round8(gcjLng + retLng - point[0]);
                    lat = gcjLat - result[1];
                    lng = gcjLng - result[0];
                }
            } catch (Throwable t) {
                return new double[]{gcjLng, gcjLat};
            }
            return result;
        }
        return new double[]{gcjLng, gcjLat};
    }


    /**
     * 百度坐标系 (BD-09) --> 火星坐标系 (GCJ-02)
     */
    public static double[] bd09ToGcj02(double lat, double lng) {
        // Takes and returns latitude first, the reverse of gcj02ToWgs84's [lng, lat] order. It
        // removes a fixed 0.0065 longitude and 0.006 latitude shift, then nudges radius and angle
        // by small sine and cosine terms before converting back to x and y.
        double new_lng = lng - 0.0065;
        double new_lat = lat - 0.006;
        double z = Math.sqrt(new_lng * new_lng + new_lat * new_lat) - 0.00002 * Math.sin(new_lat * 52.35987755982988);
        double theta = Math.atan2(new_lat, new_lng) - 0.000003 * Math.cos(new_lng * 52.35987755982988);
        new_lng = z * Math.cos(theta);
        new_lat = z * Math.sin(theta);
        return new double[]{new_lat, new_lng};
    }

    /**
     * 判断是否安装高德地图
     */
    public static boolean isAmapInstalled(Context context) {
        return isPackageInstalled(context, AMAP_PACKAGE);
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isPackageInstalled(context, BAIDU_MAP_PACKAGE);
    }

    public static boolean isGoogleMapsInstalled(Context context) {
        return isPackageInstalled(context, GOOGLE_MAPS_PACKAGE);
    }

    public static void openAppMarket(Context context, String pkUrl) {
        try {//用Market方式
            Uri uri = Uri.parse("market://details?id=" + pkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is started from the application context, which has no task, so
            // FLAG_ACTIVITY_NEW_TASK is required. A failure such as no store app is printed and
            // swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Matches an exact package name against the full installed list. A null list yields false.
        PackageManager pm = context.getApplicationContext().getPackageManager();//获取packagemanager
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                pName.add(installedPackages.get(i).packageName);
            }
        }
        return pName.contains(packageName);// 判断packageName中是否有目标程序的包名，有Ture，没有False
    }


    /**
     * 调起百度地图，并进行导航
     */

    public static void openBaiduNavigation(Context context, double latitude,
                                           double longitude, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(BAIDU_MAP_PACKAGE);
        // The origin is the fixed "my location" text, and the destination name and coordinates are
        // joined into the URI as given, with driving mode.
        String uri = "baidumap://map/direction?origin=我的位置"
                + "&destination=name:"
                + address + "|latlng:" + latitude + "," + longitude
                + "&mode=driving&sy=3&index=0&target=1";
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * 调起高德地图，并进行导航
     */
    public static void openAmapNavigation(Context context, double latitude,
                                          double longitude, String name) {
        // Builds Amap's route URI with the destination latitude, longitude and name, starting from
        // the fixed "my location" name.
        Intent intent = new Intent("android.intent.action.VIEW",
                android.net.Uri.parse("androidamap://route?sourceApplication="
                        + "2131755202" + "&sname=我的位置&" + "dlat=" + latitude
                        + "&dlon=" + longitude + "&dname=" + name + "&dev=0&m=0&t=0"));
        intent.setPackage(AMAP_PACKAGE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    /**
     * 调起google地图，并进行导航
     */
    public static void openGoogleNavigation(Context context, double latitude,
                                            double longitude, String address) {
        // The query is the destination as "latitude,longitude", which the Google Maps navigation
        // URI scheme opens as turn-by-turn guidance.
        Uri mUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
        mIntent.setPackage(GOOGLE_MAPS_PACKAGE);
        context.startActivity(mIntent);
    }
}
