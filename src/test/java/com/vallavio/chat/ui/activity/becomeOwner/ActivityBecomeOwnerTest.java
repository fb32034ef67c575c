/*
 * Logs in a user and opens the become-owner screen, waiting for its card image and three questions
 * from the server. It checks that a question opens a page served with its answer and that the card
 * leads to the owner checklist.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityBecomeOwnerTest extends AppTest {

    @Test
    public void showsTheCardAndQuestionsAndOpensThem() {
        loginAs("13804000001", "1");
        ActivityBecomeOwner a = Robolectric.buildActivity(ActivityBecomeOwner.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_problem);
        ImageView card = a.findViewById(R.id.iv_top_card);
        // Both load over the network, so the wait covers the list and the image together.
        waitFor(() -> list.getChildCount() == 3 && card.getDrawable() != null);
        assertEquals("审核需要多长时间？", text(list.getChildAt(2), R.id.tv_text_title));

        list.getChildAt(2).performClick();
        // The question's page URL starts with the stub's base URL, so cutting that off leaves a
        // path to fetch.
        String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
        assertTrue(get(url.substring(server.baseUrl().length())).contains("1-3个工作日"));
        // The top card starts the owner checklist screen.
        card.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityOwnerNeedDo.class.getName(), next.getComponent().getClassName());
    }
}
