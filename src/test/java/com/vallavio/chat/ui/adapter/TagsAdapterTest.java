/*
 * Rebinds a single tag under three flag pairs and checks that its delete icon is visible only when
 * the adapter is both selected and asked for delete icons. With both flags set, tapping the icon
 * must reach closeClick with position 0.
 */
package com.vallavio.chat.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.netease.nim.uikit.support.utils.AccountTokenBean.DataBean.ChatMasterLablesBean;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class TagsAdapterTest extends AppTest {

    @Test
    public void deleteIconShowsOnlyOnSelectedTagsThatAskForIt() {
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        TagsAdapter adapter = new TagsAdapter(app, list, Arrays.asList(new Gson().fromJson("{\"labelName\":\"a\"}", ChatMasterLablesBean.class)), 64);
        list.setAdapter(adapter);
        // Starts at -1 so a missing callback cannot pass for position 0.
        int[] closed = {-1};
        adapter.setListener(new TagsAdapter.ContentClickListener() {
            @Override
            public void contentClick(View view, int position) {
            }

            @Override
            public void closeClick(View view, int position) {
                closed[0] = position;
            }
        });
        // Each pair is {selected, needDeleteIcon}.
        boolean[][] cases = {{false, true}, {true, false}, {true, true}};
        for (boolean[] c : cases) {
            adapter.setSelected(c[0]);
            adapter.setNeedDeleteIcon(c[1]);
            // notifyDataSetChanged only marks the data stale; the explicit measure and layout at
            // 600 by 600 pixels make the list bind and attach its child now, so getChildAt(0)
            // reflects the new flags.
            adapter.notifyDataSetChanged();
            list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 600, 600);
            assertEquals(c[0] && c[1] ? View.VISIBLE : View.GONE, list.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
        }
        // The last pair {true, true} is still in force here, so the icon is visible and can take
        // the click.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(0, closed[0]);
    }
}
