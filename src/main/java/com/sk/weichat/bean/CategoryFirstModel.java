/*
 * Wraps one first-level row of the category picker built from a Category, keeping only its name, a
 * check flag the picker toggles and the second-level rows nested under it.
 */
package com.sk.weichat.bean;

import com.sk.weichat.bean.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-level category in the category picker, with its second levels.
 */
public class CategoryFirstModel {
    /**
     * Set once from the Category in the constructor and never changed afterwards.
     */
    private final String name;
    private boolean check;
    /**
     * Starts as an empty list, so second levels can be added without a null check until a setter
     * call replaces it.
     */
    private List<CategorySecondModel> listSecondModel = new ArrayList<>();

    public CategoryFirstModel(Category category) {
        name = category.getName();
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<CategorySecondModel> getListSecondModel() {
        return listSecondModel;
    }

    public void setListSecondModel(List<CategorySecondModel> listSecondModel) {
        this.listSecondModel = listSecondModel;
    }
}
