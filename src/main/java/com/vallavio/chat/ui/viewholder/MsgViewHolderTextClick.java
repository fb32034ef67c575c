/*
 * Renders a custom chat message whose attachment is a TextClickAttachment and acts on taps
 * according to the attachment's numeric type. inflateContentView looks up the four text views,
 * bindContentView fills them from the current message and shows or hides the tap hint, and
 * onItemClick dispatches on the same type. The attachment field is stored during binding and read
 * on click, so a click relies on a bind having set it.
 */
package com.vallavio.chat.ui.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.SessionHelper;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.findowner.ActivityFindOwner;
import com.vallavio.chat.ui.extension.TextClickAttachment;
import com.vallavio.chat.utils.TimeFormatUtil;

/**
 * Custom type
 * 点击消息界面
 */
public class MsgViewHolderTextClick extends MsgViewHolderBase {

    private TextView tv_text_title;
    private TextView tv_text_des;
    private TextView tv_text_time;
    private TextView tv_text_click;
    /**
     * Set by bindContentView and reused by onItemClick for the same row.
     */
    private TextClickAttachment attachment;
    public MsgViewHolderTextClick(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tv_text_title = (TextView) findViewById(R.id.tv_text_title);
        tv_text_des = (TextView) findViewById(R.id.tv_text_des);
        tv_text_time = (TextView) findViewById(R.id.tv_text_time);
        tv_text_click = (TextView) findViewById(R.id.tv_text_click);
    }

    @Override
    public void bindContentView() {
        // The cast throws if the message carries a different attachment class; a null attachment
        // returns early and leaves the views as they were.
        attachment = (TextClickAttachment) message.getAttachment();
        if (attachment == null){
            return ;
        }

        tv_text_title.setText(attachment.getTitle());
        tv_text_des.setText(attachment.getContent());
        // The message timestamp is formatted by TimeFormatUtil rather than taken from the
        // attachment.
        tv_text_time.setText(TimeFormatUtil.getTextTime(message.getTime()));

        // Types 1001-1004 are clickable and show the click hint; 1005 hides it
        if (attachment.getType() == 1001){
            tv_text_click.setVisibility(View.VISIBLE);
        }else if (attachment.getType() == 1002){
            tv_text_click.setVisibility(View.VISIBLE);
        }else if (attachment.getType() == 1003){
            tv_text_click.setVisibility(View.VISIBLE);
        }
        else if (attachment.getType() == 1004){
            tv_text_click.setVisibility(View.VISIBLE);
        }else if (attachment.getType() == 1005){
            tv_text_click.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick() {
        if (attachment.getType() == 1001){
            // Integer.parseInt throws NumberFormatException when the order id is not a plain
            // integer string, for example "12a".
            ActivityFindOwner.start(context, Integer.parseInt(attachment.getOrderId()));
        }else if (attachment.getType() == 1002){
            RxEventBusTool.sendEvents(10010);
        }else if (attachment.getType() == 1003){
            SessionHelper.startP2PSession(context, attachment.getSessionAccId());
        }
        else if (attachment.getType() == 1004){
            String url = attachment.getUrl();
            // Only http and https links open; a link such as "tel:123" is ignored.
            if (isWebUrl(url)) {
                ActivityWebView.startActivity(context, url, true);
            }
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_text_click;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_white_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_blue_bg;

    }
}
