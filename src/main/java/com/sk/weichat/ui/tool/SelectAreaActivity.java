/*
 * Loads the whole area list from a raw resource once, then narrows it by parent id at each step.
 * Each pick stores the area's id and name under the current level's key in the shared answer
 * intent. It then either finishes with that intent or moves down one level and lists the picked
 * area's children. level rises by one per pick, and answer keeps every extra stored by earlier
 * picks, so the result carries the whole path.
 */
package com.sk.weichat.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an area level by level from the app's area list (res/raw/areas.json), starting below
 * area_parent_id (a country) at level area_type; the last level picked is area_deep. Answers the
 * ids and names as country_id, province_id/_name, city_id/_name and county_id/_name.
 */
public class SelectAreaActivity extends BaseActivity {
    /**
     * Indexed by level - 1: level 1 is country, 2 province, 3 city and 4 county.
     */
    private static final String[] LEVELS = {"country", "province", "city", "county"};

    /**
     * A flat list of every area; each object has id, parentId and name, and children are found by
     * matching parentId.
     */
    private JSONArray areas;
    private int level;
    private int deep;
    private final Intent answer = new Intent();
    private final List<JSONObject> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initViews(getString(R.string.select_area));
        // try-with-resources closes the stream; if reading fails the list is empty, so the screen
        // shows no rows.
        try (InputStream in = getResources().openRawResource(R.raw.areas)) {
            areas = JSON.parseObject(in, JSONArray.class);
        } catch (IOException e) {
            areas = new JSONArray();
        }
        // Defaults: start at province (2), stop at county (4), under parent 1.
        level = getIntent().getIntExtra("area_type", 2);
        deep = getIntent().getIntExtra("area_deep", 4);
        int parentId = getIntent().getIntExtra("area_parent_id", 1);
        answer.putExtra("country_id", parentId);

        ListView listView = findViewById(R.id.lvArea);
        listView.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>()));
        // shown and the adapter are filled in the same order, so a row's position indexes its area
        // object.
        listView.setOnItemClickListener((parent, view, position, id) -> onAreaPicked(shown.get(position)));
        showChildren(parentId);
    }

    /**
     * Scans every area each time a level opens; an area with no children leaves the list empty and
     * waiting.
     */
    private void showChildren(int parentId) {
        shown.clear();
        adapter.clear();
        for (Object o : areas) {
            JSONObject area = (JSONObject) o;
            if (area.getIntValue("parentId") == parentId) {
                shown.add(area);
                adapter.add(area.getString("name"));
            }
        }
    }

    private void onAreaPicked(JSONObject area) {
        String name = LEVELS[level - 1];
        answer.putExtra(name + "_id", area.getIntValue("id"));
        answer.putExtra(name + "_name", area.getString("name"));
        // With the defaults, a province pick stores province_id/_name and makes level 3 with its
        // cities shown. A city pick stores city_* and makes level 4. A county pick stores
        // county_*, and since 4 >= 4 the answer returns with RESULT_OK.
        if (level >= deep) {
            setResult(RESULT_OK, answer);
            finish();
            return;
        }
        level++;
        showChildren(area.getIntValue("id"));
    }
}
