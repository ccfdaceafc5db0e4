/*
 * Keeps a fixed set of fragments attached to one container and shows one at a time by hiding the
 * rest. addFragments attaches fragments and records them in list order. switchTo then selects one
 * by its index in that list and remembers it in currentIndex. Every change is a single committed
 * transaction on the activity's support FragmentManager.
 */
package com.sk.weichat.util;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sk.weichat.ui.base.BaseFragment;
import com.sk.weichat.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment切换工具类
 */
public class FragmentSwitcher {
    //fragment管理器
    private FragmentManager fragmentManager;
    //fragment容器
    private int containerId;
    //存放fragment集合
    private List<BaseFragment> fragments;
    //当前显示的fragment下标
    private int currentIndex = -1;

    /**
     * 初始化FragmentSwitcher
     *
     * @param activity
     * @param containerId
     */
    public FragmentSwitcher(@NonNull FragmentActivity activity,
                            @IdRes int containerId) {
        fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        fragments = new ArrayList<>();
    }

    /**
     * 添加fragments
     *
     * @param ms
     */
    public void addFragments(@NonNull BaseFragment... ms) {
        // All given fragments are added in one transaction and nothing hides them here, so they
        // stay visible together until the first switchTo.
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        for (int i = 0; i < ms.length; i++) {
            transaction.add(containerId, ms[i]);
            fragments.add(ms[i]);
        }
        transaction.commit();
    }

    /**
     * 移除指定fragment
     *
     * @param i
     */
    public void removeFragment(int i) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment leaves the manager but stays in the list, so the indexes passed to switchTo
        // keep pointing at the same entries.
        transaction.remove(fragments.get(i));
        transaction.commit();
    }

    /**
     * 移除所有fragment
     */
    public void removeAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0, size = fragments.size(); i < size; i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commit();
    }

    /**
     * 切换fragment
     *
     * @param index
     */
    public void switchTo(int index) {
        // Selecting the index already shown commits no transaction.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        showFragment(fragments.get(index));
    }

    private void showFragment(@NonNull BaseFragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every fragment and showing the target in the same transaction applies both
        // together when it commits.
        hideAllFragments(transaction);
        transaction.show(fragment);
        transaction.commit();
        LogUtils.log("显示fragment:" + fragment.getClass().getSimpleName());
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        for (int i = 0, size = fragments.size(); i < size; i++) {
            transaction.hide(fragments.get(i));
        }
    }

    public BaseFragment getCurrentFragment() {
        // Before the first switchTo currentIndex is -1, so this throws IndexOutOfBoundsException.
        return fragments.get(currentIndex);
    }


}
