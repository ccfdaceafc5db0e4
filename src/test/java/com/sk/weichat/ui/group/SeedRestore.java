package com.sk.weichat.ui.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.rules.ExternalResource;

import server.StubServer;

/**
 * Puts the server stand-in's rooms, users and merge applications back as they were after a test
 * that changed them (the stand-in lives as long as the test JVM).
 */
public class SeedRestore extends ExternalResource {
    private static final String[] NAMES = {"rooms", "users", "mergeApplies"};
    /**
     * Kept as JSON text, so later in-place edits to the live objects cannot change the snapshot.
     */
    private final String[] saved = new String[NAMES.length];

    @Override
    protected void before() {
        for (int i = 0; i < NAMES.length; i++) {
            saved[i] = JSON.toJSONString(StubServer.store().list(NAMES[i]));
        }
    }

    @Override
    protected void after() {
        for (int i = 0; i < NAMES.length; i++) {
            JSONArray list = StubServer.store().list(NAMES[i]);
            // Refills the same array instead of replacing it, so anything holding the list from
            // store() sees the restored rows.
            list.clear();
            list.addAll(JSON.parseArray(saved[i]));
        }
    }
}
