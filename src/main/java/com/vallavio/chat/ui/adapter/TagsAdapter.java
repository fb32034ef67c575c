/*
 * Binds label beans into fixed-size image tiles, three across the screen width, inside a
 * RecyclerView. One adapter-wide selection flag picks the selected or background image for every
 * tile. The delete icon appears only when both that flag and the delete flag are set. Taps on the
 * image or the delete icon go to an optional listener, with the position adjusted for header rows.
 */
package com.vallavio.chat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxDeviceTool;
import com.vallavio.chat.R;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.util.List;

public class TagsAdapter extends BaseQuickAdapter<AccountTokenBean.DataBean.ChatMasterLablesBean, BaseViewHolder> {


    private ContentClickListener listener;
    /**
     * Tile width in pixels, computed once. For example, a 1080px screen with padding converting to
     * 60px gives (1080 - 60) / 3 = 340.
     */
    int imageWidth = 0;

    private boolean needDeleteIcon = false;
    /**
     * Shared by all items; the setters do not refresh the list, so changes show only on rows bound
     * afterwards.
     */
    private boolean isSelected = false;

    public TagsAdapter(Context context, RecyclerView recyclerView, @Nullable List<AccountTokenBean.DataBean.ChatMasterLablesBean> data, int padding) {
        super(recyclerView, R.layout.item_tags, data);
        // mContext must be set here because the width calculation below reads the screen size
        // through it.
        mContext = context;
        imageWidth = (RxDeviceTool.getScreenWidth(mContext) - RxImageTool.dp2px(padding)) / 3;
    }

    public ContentClickListener getListener() {
        return listener;
    }

    public void setListener(ContentClickListener listener) {
        this.listener = listener;
    }

    public interface ContentClickListener {
        void contentClick(View view, int position);
        void closeClick(View view, int position);
    }


    public boolean isNeedDeleteIcon() {
        return needDeleteIcon;
    }

    public void setNeedDeleteIcon(boolean needDeleteIcon) {
        this.needDeleteIcon = needDeleteIcon;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountTokenBean.DataBean.ChatMasterLablesBean item, int position, boolean isScrolling) {
        RelativeLayout rlView = holder.getView(R.id.rl_view);
        SelectableRoundedImageView ivPic = holder.getView(R.id.iv_pic);
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        if(isSelected){
            if(needDeleteIcon){
                ivDelete.setVisibility(View.VISIBLE);
            }else{
                ivDelete.setVisibility(View.GONE);
            }
            //标签封面
            RxImageTool.loadNormalImage(mContext, item.getSelectImg(), ivPic);
        }else{
            ivDelete.setVisibility(View.GONE);
            //标签封面
            RxImageTool.loadNormalImage(mContext, item.getBackgroundImg(), ivPic);
        }
        // Height is the width less 10dp, divided by 2.4. For example, width 340 with 10dp as 30px
        // gives (340 - 30) / 2.4 = 129 after truncation.
        rlView.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, (int) ((imageWidth - RxImageTool.dp2px(10.0F)) / 2.4)));

        ivPic.setOnClickListener(view -> {
            if (listener != null) {
                // Position is read when tapped, and header rows are subtracted so it indexes the
                // data list.
                listener.contentClick(view, holder.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
        ivDelete.setOnClickListener(view -> {
            if (listener != null) {
                listener.closeClick(view, holder.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }
}
