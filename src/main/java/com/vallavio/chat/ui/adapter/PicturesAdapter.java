/*
 * Shows album picture URLs in a grid of square tiles. The side of each tile is computed once from
 * the screen width, and the delete icon that the shared tile layout carries is hidden.
 */
package com.vallavio.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.support.utils.RxDeviceTool;
import com.vallavio.chat.R;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.util.List;

/**
 * Album pictures as square tiles, three across the screen.
 */
public class PicturesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Side length in pixels of every tile, fixed for the adapter's life. On a 1080px-wide screen
     * where 64dp is 192px, this is (1080 - 192) / 3 = 296.
     */
    private final int imageWidth;

    public PicturesAdapter(RecyclerView recyclerView, @Nullable List<String> data, Context context) {
        super(recyclerView, R.layout.item_tags, data);
        // 64dp of the width go to the page's padding and the gaps between columns.
        imageWidth = (RxDeviceTool.getScreenWidth(context) - RxImageTool.dp2px(64)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position, boolean isScrolling) {
        RelativeLayout rlView = holder.getView(R.id.rl_view);
        SelectableRoundedImageView ivPic = holder.getView(R.id.iv_pic);
        // The layout's delete button is hidden because these tiles only display pictures.
        holder.getView(R.id.iv_delete).setVisibility(View.GONE);
        // Replacing the layout params with an equal width and height makes every tile square,
        // whatever the picture's shape.
        rlView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
        RxImageTool.loadNormalImage(holder.itemView.getContext(), item, ivPic);
    }
}
