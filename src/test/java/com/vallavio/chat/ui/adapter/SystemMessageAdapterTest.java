/*
 * Builds a SystemMessageAdapter over two messages: one carries a clickable notice attachment and
 * one is plain text. It checks that a row shows the notice's title and content with the click hint
 * visible, and that the plain message shows its text with the hint gone. A tap on a row must
 * report the message bound to it now, also after the same view is recycled for the other position.
 */
package com.vallavio.chat.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.extension.TextClickAttachment;
import com.vallavio.chat.ui.viewholder.SystemMessageViewHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class SystemMessageAdapterTest extends AppTest {

    @Test
    public void rowsShowNoticesAndHandTapsToTheListenerAlsoWhenRecycled() {
        Context app = RuntimeEnvironment.getApplication();
        // Gson fills the attachment's fields straight from JSON: type 1004, title 活动 and content
        // 点我.
        TextClickAttachment notice = new Gson().fromJson("{\"type\":1004,\"title\":\"活动\",\"content\":\"点我\"}", TextClickAttachment.class);
        // The first message has empty text and the notice; the second has text 你好 and no
        // attachment.
        List<IMMessage> items = Arrays.asList(new IMMessage("s", "s", "", notice, 0), new IMMessage("s", "s", "你好", null, 0));
        IMMessage[] tapped = new IMMessage[1];
        // One view type and one holder class for every position, so a row made for item 0 may be
        // reused for item 1.
        SystemMessageAdapter adapter = new SystemMessageAdapter(app, items, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return SystemMessageViewHolder.class;
            }
        }, message -> tapped[0] = message);
        ListView parent = new ListView(app);
        View row = adapter.getView(0, null, parent);
        assertEquals("活动", text(row, R.id.tv_text_title));
        assertEquals("点我", text(row, R.id.tv_text_des));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_text_click).getVisibility());
        row.performClick();
        assertSame(items.get(0), tapped[0]);

        // Passing the first row as convertView must give back that same view rebound to item 1;
        // the tap that follows must report item 1, not the item the row was made for.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("你好", text(row, R.id.tv_text_des));
        assertEquals(View.GONE, row.findViewById(R.id.tv_text_click).getVisibility());
        row.performClick();
        assertSame(items.get(1), tapped[0]);
    }
}
