// Stand-in for the IM kit's list row holder: inflates its layout once, then refreshes it for each item.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TViewHolder {
    protected View view;

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);

    protected <T extends View> T findView(int resId) {
        return view.findViewById(resId);
    }

    View create(Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(getResId(), parent, false);
        inflate();
        return view;
    }
}
