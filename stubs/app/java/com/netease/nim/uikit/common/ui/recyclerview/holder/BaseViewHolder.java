// Stand-in for the IM kit's recycler view holder: cached lookups of the row's child views.
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
