package com.sk.weichat.db.dao.category;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sk.weichat.MyApplication;
import com.sk.weichat.bean.category.Category;
import com.sk.weichat.ui.base.ApiConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The goods category tree, read from the server once and kept for the process. The first call
 * blocks on the network, so callers run it off the main thread (GoodsCategoryDialog does).
 */
public class CategoryManager {
    private static CategoryManager instance;
    private List<Category> categories;

    public static synchronized CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /** The top-level categories. */
    public List<Category> getCategories() {
        return getCategories(null);
    }

    /** The children of parentId; null or "" gives the top level. */
    public List<Category> getCategories(String parentId) {
        List<Category> children = new ArrayList<>();
        for (Category category : all()) {
            String parent = category.getParentId() == null ? "" : category.getParentId();
            // A null parent id and "" match each other, and both mean the top level.
            if (parent.equals(parentId == null ? "" : parentId)) {
                children.add(category);
            }
        }
        return children;
    }

    /**
     * The descendants of level1Id in tree order: each child followed by its own children, so a
     * group (level 2) heads the leaves (level 3) under it.
     */
    public List<Category> getChildren(String level1Id) {
        List<Category> descendants = new ArrayList<>();
        for (Category child : getCategories(level1Id)) {
            descendants.add(child);
            // The walk goes two levels down only: grandchildren are added, but their own children
            // are not.
            descendants.addAll(getCategories(child.getId()));
        }
        return descendants;
    }

    /**
     * The name of a category's icon file under the image base address: its English name, or its id
     * when it has none (as the classification screen names the icons).
     */
    public String getImageName(String categoryId) {
        Category category = find(categoryId);
        return category == null || category.getEn() == null || category.getEn().isEmpty() ? categoryId : category.getEn();
    }

    /** A category's name, or its id when the tree has no such category. */
    public String getName(String categoryId) {
        Category category = find(categoryId);
        return category == null ? categoryId : category.getName();
    }

    /** The category with this id, or null. */
    private Category find(String categoryId) {
        for (Category category : all()) {
            if (category.getId() != null && category.getId().equals(categoryId)) {
                return category;
            }
        }
        return null;
    }

    /** Keeps the given list as the category tree of this process. */
    public synchronized void saveCategories(List<? extends Category> list) {
        // The list is copied, so later changes to the caller's list leave the tree alone. Levels
        // are not computed here, unlike for a tree read from the server.
        categories = new ArrayList<>(list);
    }

    /**
     * Loads the tree on the first call that finds none kept. It holds this object's lock through
     * the network call, so concurrent first callers wait for one request instead of sending their
     * own. A failed or unreadable answer keeps nothing and returns an empty list. So does an
     * answer without "data".
     */
    private synchronized List<Category> all() {
        if (categories == null) {
            String url = ApiConfig.getConfig(MyApplication.getInstance()).CATEGORY_URL;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                JSONArray data = JSON.parseObject(response.body().string()).getJSONArray("data");
                if (data != null) {
                    categories = data.toJavaList(Category.class);
                    for (Category category : categories) {
                        // Levels are set only after the whole list is kept, because depth looks
                        // parents up in categories.
                        category.setLevel(depth(category));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Not kept: the next call asks the server again.
                return new ArrayList<>();
            }
        }
        return categories == null ? new ArrayList<>() : categories;
    }

    /**
     * Counts the steps up to a category with no parent: a top-level category is 1, its child 2, a
     * grandchild 3. A parent id that is not in the list ends the walk there.
     */
    private int depth(Category category) {
        int depth = 1;
        for (String parent = category.getParentId(); parent != null && !parent.isEmpty(); depth++) {
            String id = parent;
            parent = null;
            for (Category c : categories) {
                if (id.equals(c.getId())) {
                    parent = c.getParentId();
                }
            }
        }
        return depth;
    }
}
