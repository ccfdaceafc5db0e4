/*
 * Wraps one second-level row of the category picker built from a Category, keeping only its name,
 * a check flag and the third-level rows nested under it.
 */
package com.sk.weichat.bean;

import com.sk.weichat.bean.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * A second-level category in the category picker, with its third levels.
 */
public class CategorySecondModel {
    /**
     * Set once from the Category in the constructor and never changed afterwards.
     */
    private final String name;
    private boolean check;
    /**
     * Starts as an empty list, so third levels can be added without a null check until a setter
     * call replaces it.
     */
    private List<CategoryThirdModel> listThirdModel = new ArrayList<>();

    public CategorySecondModel(Category category) {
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

    public List<CategoryThirdModel> getListThirdModel() {
        return listThirdModel;
    }

    public void setListThirdModel(List<CategoryThirdModel> listThirdModel) {
        this.listThirdModel = listThirdModel;
    }
}
