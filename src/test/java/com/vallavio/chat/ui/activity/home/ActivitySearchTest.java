/*
 * Checks the chat master search. An empty keyword is refused with a toast. A keyword can match
 * several nicknames or one want-talk code, and a result row opens that master's page. A keyword
 * with no match shows the empty view. Two masters whose nicknames share a prefix are created
 * before searching as a user.
 */
package com.vallavio.chat.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.mine.MinePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivitySearchTest extends AppTest {

    @Test
    public void findsChatMastersByCodeOrNicknameAndOpensOne() {
        loginAs("13800020501", "2");
        saveProfile("{\"nickName\":\"星河晚风\"}");
        AccountTokenBean second = loginAs("13800020502", "2");
        saveProfile("{\"nickName\":\"星河夜雨\"}");
        loginAs("13800020503", "1");
        ActivitySearch screen = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        EditText keyword = screen.findViewById(R.id.et_search);
        View search = screen.findViewById(R.id.tv_search);
        RecyclerView list = screen.findViewById(R.id.rv_search);
        search.performClick();
        assertEquals("请输入想聊号或昵称", ShadowToast.getTextOfLatestToast());

        keyword.setText("星河");
        search.performClick();
        // Both nicknames start with the keyword, so both masters are listed.
        waitFor(() -> list.getChildCount() == 2);
        // Spaces around the code do not stop the match, and the single row is the second master.
        keyword.setText(" " + second.getData().getWantTalkCode() + " ");
        search.performClick();
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("星河夜雨", text(row, R.id.tv_name));
        assertEquals("想聊号：" + second.getData().getWantTalkCode(), text(row, R.id.tv_number));
        row.performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MinePageActivity.class.getName(), home.getComponent().getClassName());
        // The master's page is opened with that master's uid in "chatMasterId".
        assertEquals(second.getData().getUid(), home.getIntExtra("chatMasterId", 0));

        keyword.setText("星河晨露");
        search.performClick();
        // The list clears rather than keeping the previous result, and the empty text shows.
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
    }
}
