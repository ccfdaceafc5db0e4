/*
 * Shows the nearby-people screen. onCreate sets the layout, requests location permission, wires
 * the custom title bar and then installs the content fragments. When the config's nearbyMapMode is
 * 0 only a list fragment is added; otherwise a list and a map fragment sit behind a tab bar. The
 * filter button opens a NewNearSeachDialog whose listener sends each distance or sex choice to
 * both fragment objects, so list and map get the same filter. FragmentSwitcher keeps fragments in
 * the order added, and tab indices go straight through to it.
 */
package com.sk.weichat.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.nearby.NearbyFragment;
import com.sk.weichat.ui.nearby.NearbyMapFragment;
import com.sk.weichat.ui.nearby.UserSearchActivity;
import com.sk.weichat.util.FragmentSwitcher;
import com.sk.weichat.util.StatusBarUtil;
import com.sk.weichat.view.MapListView;
import com.sk.weichat.view.NewNearSeachDialog;

public class NearPersonActivity extends BaseActivity {
    private NearbyFragment nearbyFragment;
    private NearbyMapFragment mapFragment;
    private FragmentSwitcher fragmentSwitcher;
    private MapListView mapView;
    /**
     * Each distance choice passes "5", "10" or "20", and each sex choice passes "1", "0" or the
     * empty string, to both fragments. The calls reach the map fragment object whether or not it
     * was added to the switcher, because initFragments always creates both.
     */
    NewNearSeachDialog.NewSearchDialogListener dialogListener = new NewNearSeachDialog.NewSearchDialogListener() {

        @Override
        public void onClose() {
            // searchDialog is only assigned in onFilterClick, so this relies on the dialog having
            // been opened through the filter button.
            searchDialog.dismiss();
        }

        @Override
        public void onConfirm() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onDistance5Selected() {
            nearbyFragment.filterByDistance("5");
            mapFragment.filterByDistance("5");
        }

        @Override
        public void onDistance10Selected() {
            nearbyFragment.filterByDistance("10");
            mapFragment.filterByDistance("10");

        }

        @Override
        public void onDistance20Selected() {
            nearbyFragment.filterByDistance("20");
            mapFragment.filterByDistance("20");

        }

        @Override
        public void onSortByDistance() {

        }

        @Override
        public void onSortByTime() {

        }

        @Override
        public void onAllSelected() {
            nearbyFragment.filterBySex("");
            mapFragment.filterBySex("");

        }

        @Override
        public void onMaleSelected() {
            nearbyFragment.filterBySex("1");
            mapFragment.filterBySex("1");

        }

        @Override
        public void onFemaleSelected() {
            nearbyFragment.filterBySex("0");
            mapFragment.filterBySex("0");

        }
    };
    /**
     * Replaced with a new dialog on every filter click; the shared dialogListener is reused each
     * time.
     */
    private NewNearSeachDialog searchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cardcast);
        StatusBarUtil.requestLocationPermissions(this, 1);
        initTitleBar();
        // Must run after setContentView, because it looks up fl_fragments and ll_content in the
        // inflated layout.
        initFragments();
    }

    private void initTitleBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> {
            onBackClick(v);
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.near_person));

        ImageView rightImageView = (ImageView) findViewById(R.id.iv_title_right_right);
        rightImageView.setVisibility(View.GONE);
        rightImageView.setImageResource(R.mipmap.search_icon);

        rightImageView.setOnClickListener(v -> {
            onSearchClick(v);
        });

        ImageView rightRightImageView = (ImageView) findViewById(R.id.iv_title_right);
        rightRightImageView.setVisibility(View.VISIBLE);
        rightRightImageView.setImageResource(R.mipmap.folding_icon);

        rightRightImageView.setOnClickListener(v -> {
            onFilterClick(v);
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        Intent intent = new Intent(this, UserSearchActivity.class);
        startActivity(intent);
    }

    private void onFilterClick(View v) {
        // A fresh dialog per click means it starts from its own defaults rather than from the
        // previously chosen filter.
        searchDialog = new NewNearSeachDialog(this, dialogListener);
        searchDialog.show();
    }

    private void initFragments() {
        mapView = new MapListView(this);
        nearbyFragment = new NearbyFragment();
        mapFragment = new NearbyMapFragment();
        fragmentSwitcher = new FragmentSwitcher(this, R.id.fl_fragments);
        // In mode 0 the list fragment is the only entry, at index 0. In any other mode the list is
        // index 0 and the map is index 1, matching the tab indices that selectTab forwards.
        if (coreManager.getConfig().nearbyMapMode == 0) {
            fragmentSwitcher.addFragments(nearbyFragment);
            fragmentSwitcher.switchTo(0);
        } else {
            fragmentSwitcher.addFragments(nearbyFragment, mapFragment);
            mapView.getMapTab().setText(getString(R.string.map));
            mapView.getListTab().setText(getString(R.string.near_person));
            LinearLayout rootLayout = findViewById(R.id.ll_content);
            // Inserting at child index 0 puts the tab bar above the existing content of
            // ll_content.
            rootLayout.addView(mapView.getTabBar(), 0);
            // The listener is attached before setCurrentTab(1) so any selection made from then on
            // is routed to selectTab.
            mapView.setOnTabSelectedListener(this::selectTab);
            mapView.setCurrentTab(1);
        }

    }

    private void selectTab(int index) {
        // The index is used as the position in the switcher's fragment list, so tab order and
        // addFragments order must agree.
        fragmentSwitcher.switchTo(index);
    }

}
