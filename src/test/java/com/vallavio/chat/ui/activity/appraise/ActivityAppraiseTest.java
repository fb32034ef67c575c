/*
 * Rates a chat master through the appraise screen, checking that stars are required before
 * submitting and that reopening the same pair shows the saved rating read-only, and that each star
 * count shows its own rating word.
 */
package com.vallavio.chat.ui.activity.appraise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityAppraiseTest extends AppTest {

    @Test
    public void ratesAChatMasterOnceAndShowsThatRatingAfterwards() {
        // The master logs in first only to get a uid; the user logs in last, so the user's token
        // is the one saved for the calls below.
        int master = loginAs("13800260002", "2").getData().getUid();
        int uid = loginAs("13800260001", "1").getData().getUid();
        ActivityAppraise a = open(master, uid);
        assertEquals("用户0002", text(a, R.id.tv_nickname));
        // Submitting with no stars is refused with a toast and nothing is sent.
        a.findViewById(R.id.iv_sure).performClick();
        assertEquals("请先选择星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.rb_star)).setRating(4);
        ((EditText) a.findViewById(R.id.et_appraise_content)).setText("聊得很开心");
        a.findViewById(R.id.iv_sure).performClick();
        // The screen finishes once the server accepts the rating, so waiting for that also waits
        // for the answer.
        waitFor(a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // Reopening the same master and user pair loads the earlier rating: the submit view stops
        // taking clicks, the bar becomes an indicator, and the four-star word and the text come
        // back.
        ActivityAppraise again = open(master, uid);
        waitFor(() -> !again.findViewById(R.id.iv_sure).isClickable());
        assertTrue(((RatingBar) again.findViewById(R.id.rb_star)).isIndicator());
        assertEquals("好", text(again, R.id.tv_rating_des));
        assertEquals("聊得很开心", ((EditText) again.findViewById(R.id.et_appraise_content)).getText().toString());
    }

    @Test
    public void ratingWordsFollowTheStars() {
        ActivityAppraise a = Robolectric.buildActivity(ActivityAppraise.class).setup().get();
        // Words are indexed by stars minus one, so 4 stars gives words[3], "好".
        String[] words = {"很差", "不佳", "一般", "好", "非常好"};
        for (int stars = 1; stars <= 5; stars++) {
            ((RatingBar) a.findViewById(R.id.rb_star)).setRating(stars);
            assertEquals(words[stars - 1], text(a, R.id.tv_rating_des));
        }
    }

    /**
     * Opens the screen for a master and user pair with type 1 and waits until the nickname arrives
     * from the network, so callers see a loaded screen.
     */
    private static ActivityAppraise open(int master, int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAppraise.class)
                .putExtra("chatMasterId", master).putExtra("uid", uid).putExtra("type", 1);
        ActivityAppraise a = Robolectric.buildActivity(ActivityAppraise.class, intent).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_nickname)).getText().length() > 0);
        return a;
    }
}
