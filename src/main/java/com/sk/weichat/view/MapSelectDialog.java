/*
 * Lists each installed navigation app in a fixed order (Amap, Baidu Map, Google Maps) in a dialog
 * titled with the area. Tapping a row opens navigation to the stored point in that app. When no
 * app is found, only a toast is shown.
 */
package com.sk.weichat.view;

import android.app.AlertDialog;
import android.content.Context;

import com.sk.weichat.R;
import com.sk.weichat.util.MapNavigationUtils;
import com.sk.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the installed map apps to navigate to a place; says so when none is installed.
 */
public class MapSelectDialog {
    private final Context context;
    private final double latitude;
    private final double longitude;
    private final String area;

    public MapSelectDialog(Context context, double latitude, double longitude, String area) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.area = area;
    }

    public void show() {
        // names and actions are filled together as parallel lists, so the tapped row's index picks
        // its action. For example, with only Baidu Map and Google Maps installed, row 1 runs
        // Google navigation.
        List<String> names = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        if (MapNavigationUtils.isAmapInstalled(context)) {
            names.add("Amap");
            actions.add(() -> MapNavigationUtils.openAmapNavigation(context, latitude, longitude, area));
        }
        if (MapNavigationUtils.isBaiduMapInstalled(context)) {
            names.add("Baidu Map");
            actions.add(() -> MapNavigationUtils.openBaiduNavigation(context, latitude, longitude, area));
        }
        if (MapNavigationUtils.isGoogleMapsInstalled(context)) {
            names.add("Google Maps");
            actions.add(() -> MapNavigationUtils.openGoogleNavigation(context, latitude, longitude, area));
        }
        if (names.isEmpty()) {
            ToastUtil.showToast(context, R.string.tip_no_map_app);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(area)
                .setItems(names.toArray(new String[0]), (d, which) -> actions.get(which).run())
                .show();
    }
}
