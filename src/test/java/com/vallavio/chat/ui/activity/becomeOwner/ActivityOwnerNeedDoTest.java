/*
 * Checks the checklist a user works through before applying to become a chat master. It has three
 * conditions and an apply button whose image shows how many are done. The tests also cover what
 * tapping apply does for each audit status set on the test server. checklist builds the screen and
 * is reused by ActivityStatusTest.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.login.LoginChooseRoleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityOwnerNeedDoTest extends AppTest {

    /** The checklist, once it shows that many of its three items done. */
    static ActivityOwnerNeedDo checklist(int done) {
        ActivityOwnerNeedDo a = Robolectric.buildActivity(ActivityOwnerNeedDo.class).setup().get();
        // done selects the image from 1 to 3: for example, 3 selects become_owner_3, while 0 or 4
        // would throw ArrayIndexOutOfBoundsException.
        int shown = new int[]{R.mipmap.become_owner_1, R.mipmap.become_owner_2, R.mipmap.become_owner_3}[done - 1];
        // The done count loads asynchronously, so the button image is the signal that the screen
        // has its data.
        waitFor(() -> image(a.findViewById(R.id.iv_sure)) == shown);
        return a;
    }

    @Test
    public void appliesOnceAllThreeAreDone() {
        // With the "&ready=1" suffix on the mobile, the account is expected to have all three
        // items done; without it, as in the next test, only one.
        loginAs("13804000021&ready=1", "1");
        ActivityOwnerNeedDo a = checklist(3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_go_edit).getVisibility());
        a.findViewById(R.id.iv_sure).performClick();
        // With all three done, apply opens ActivityStatus with status 1.
        Intent status = next(a);
        assertEquals(ActivityStatus.class.getName(), status.getComponent().getClassName());
        assertEquals(1, status.getIntExtra("status", 0));
    }

    @Test
    public void countsWhatIsDoneAndAppliesOnlyWithAllThree() {
        loginAs("13804000022", "1");
        ActivityOwnerNeedDo a = checklist(1);
        assertEquals("已完成", text(a, R.id.tv_status1));
        // A finished item no longer reacts to taps, while an unfinished one opens its task screen.
        assertFalse(a.findViewById(R.id.rl_1).isClickable());
        assertEquals("去完成", text(a, R.id.tv_status2));
        a.findViewById(R.id.iv_sure).performClick();
        assertEquals("请先满足条件再申请成为聊主", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_2).performClick();
        assertEquals(ActivityAuthPicture.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void followsTheAuditStatus() {
        AccountTokenBean.DataBean me = loginAs("13804000023&ready=1", "1").getData();
        get("/test/audit?uid=" + me.getUid() + "&status=2");
        // The audit record was set to status 2 before the checklist opened, so the first tap sees
        // it.
        ActivityOwnerNeedDo a = checklist(3);
        a.findViewById(R.id.iv_sure).performClick();
        // The confirm dialog appears after a server answer, not at once on the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RxDialogSureCancelNew);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("您已经是聊主了，是否立即切换到聊主登录"));
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(LoginChooseRoleActivity.class.getName(), next(a).getComponent().getClassName());

        get("/test/audit?uid=" + me.getUid() + "&status=3");
        // After the audit changes to status 3 on the same screen, tapping apply again is expected
        // to open the status screen with status 1.
        a.findViewById(R.id.iv_sure).performClick();
        assertEquals(1, next(a).getIntExtra("status", 0));
    }
}
