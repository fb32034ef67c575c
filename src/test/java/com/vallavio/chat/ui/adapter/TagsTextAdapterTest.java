/*
 * Runs two checks. A TagsTextAdapter over the strings a and b lays out two rows, and the second
 * row's TextView reads 标签. A ViewHolderImpl inflates its row from its layout id with the parent's
 * layout params but without adding the row to it, and findById searches that row.
 */
package com.vallavio.chat.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class TagsTextAdapterTest extends AppTest {

    @Test
    public void rowsShowTheTagLayout() {
        Context app = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(new TagsTextAdapter(list, Arrays.asList("a", "b")));
        // Lays the list out at 400 by 800 pixels so both rows are created and attached before
        // counting.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("标签", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void viewHolderInflatesItsRowForTheParentWithoutAttachingIt() {
        LinearLayout parent = new LinearLayout(RuntimeEnvironment.getApplication());
        ViewHolderImpl<String> holder = new ViewHolderImpl<String>() {
            @Override
            protected int getItemLayoutId() {
                return R.layout.item_search_result;
            }
        };
        View row = holder.createItemView(parent);
        // No parent means the row was inflated without attaching it; the LinearLayout.LayoutParams
        // class shows the parent was still used to build its layout params.
        assertNull(row.getParent());
        assertEquals(LinearLayout.LayoutParams.class, row.getLayoutParams().getClass());
        // findById must return the very view found inside the created row.
        assertSame(row.findViewById(R.id.tv_name), holder.findById(R.id.tv_name));
    }
}
