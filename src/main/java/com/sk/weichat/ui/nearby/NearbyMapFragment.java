package com.sk.weichat.ui.nearby;

import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.sk.weichat.R;
import com.sk.weichat.bean.User;
import com.sk.weichat.helper.LocationHelper;

/**
 * Stand-in for the nearby people map: maps are an outside service (a map SDK), so this plain view
 * lists where each nearby user is (name, latitude, longitude, distance) instead of drawing them on
 * a map. Loading, paging and filters are NearbyFragment's.
 */
public class NearbyMapFragment extends NearbyFragment {
    /**
     * One text row per user, in the order of users.
     */
    private ArrayAdapter<String> positions;

    @Override
    protected ListAdapter createAdapter() {
        return positions = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
    }

    @Override
    protected void showUsers() {
        // The rows are rebuilt from the whole list, so pages appended later are shown together
        // with the earlier ones.
        positions.clear();
        for (User user : users) {
            // The distance is measured from the point used for the last query, not from the
            // current location.
            positions.add(getString(R.string.nearby_position, user.getNickName(), user.getLatitude(), user.getLongitude(),
                    LocationHelper.getDistance(latitude, longitude, user)));
        }
    }
}
