// Stand-in for the IM kit's base fragment: view lookup and the container it is added into.
package com.netease.nim.uikit.common.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class TFragment extends Fragment {
    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    protected <T extends View> T findView(int resId) {
        return getView().findViewById(resId);
    }
}
