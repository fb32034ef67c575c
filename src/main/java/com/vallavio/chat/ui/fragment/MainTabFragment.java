package com.vallavio.chat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.vallavio.chat.ui.model.MainTab;

/**
 * Base of the main screen's tabs. The tab's layout is found from its container id; onInit runs
 * once, the first time the tab becomes current.
 */
public abstract class MainTabFragment extends TFragment {

    private boolean inited;

    protected abstract void onInit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MainTab.fromFragmentId(getContainerId()).layoutId, container, false);
    }

    public void onCurrent() {
        if (!inited && getView() != null) {
            inited = true;
            onInit();
        }
    }

    public void onCurrentTabClicked() {
    }
}
