/*
 * Keeps one inflated root view per fragment instance across view recreations, so subclasses build
 * their views when initData gets createView true and only refresh them when it is false.
 */
package com.sk.weichat.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: inflates getLayoutId() once and calls initData when the view is
 * created (createView true) or shown again with the same view (false).
 */
public abstract class BaseFragment extends Fragment {
    protected ApiConfig coreManager;
    private View rootView;
    private boolean createView;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState, boolean createView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        coreManager = ApiConfig.getInstance(requireContext());
        createView = rootView == null;
        // On a later onCreateView the kept view may still sit in its old container; a View can
        // have only one parent, so it is detached before being returned.
        if (createView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState, createView);
    }

    /**
     * Looks in the kept root, so it works only after the first onCreateView; before that rootView
     * is null.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
