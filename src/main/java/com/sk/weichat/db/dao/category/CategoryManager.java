package com.sk.weichat.db.dao.category;

import android.text.TextUtils;

import com.sk.weichat.bean.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods categories the app has loaded, kept for the whole process: the top level and the
 * children of each category.
 */
public class CategoryManager {
    private static final CategoryManager INSTANCE = new CategoryManager();
    private final List<Category> all = new ArrayList<>();
    private final List<Category> topLevel = new ArrayList<>();

    public static CategoryManager getInstance() {
        return INSTANCE;
    }

    /** The top-level categories; the same list object every time. */
    public List<Category> getCategories() {
        return topLevel;
    }

    public List<Category> getCategories(String parentId) {
        List<Category> children = new ArrayList<>();
        for (Category category : all) {
            if (TextUtils.equals(parentId, category.getParentId())) {
                children.add(category);
            }
        }
        return children;
    }

    public void saveCategories(List<Category> categories) {
        all.clear();
        all.addAll(categories);
        topLevel.clear();
        topLevel.addAll(getCategories(null));
        topLevel.addAll(getCategories(""));
    }
}
