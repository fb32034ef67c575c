// Stand-in for the IM kit's base activity: view lookup, the title bar and adding TFragments.
package com.netease.nim.uikit.common.activity;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.fragment.TFragment;

public abstract class UI extends FragmentActivity {

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    // Whether the title bar shows a back arrow.
    protected boolean displayHomeAsUpEnabled() {
        return true;
    }

    public void setToolBar(int toolBarId, NimToolBarOptions options) {
        Toolbar toolbar = findViewById(toolBarId);
        if (options.titleString != null) {
            setTitle(options.titleString);
            toolbar.setTitle(options.titleString);
        }
        if (displayHomeAsUpEnabled()) {
            TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
            toolbar.setNavigationIcon(a.getDrawable(0));
            a.recycle();
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    // Adds the fragment into its container; a restored fragment of the same class already there is kept instead.
    public TFragment addFragment(TFragment fragment) {
        Fragment existing = getSupportFragmentManager().findFragmentById(fragment.getContainerId());
        if (existing != null && existing.getClass() == fragment.getClass()) {
            return (TFragment) existing;
        }
        getSupportFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        return fragment;
    }
}
