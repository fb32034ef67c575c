/*
 * Checks the audit result screen. It is reached from the checklist with status 1 and started
 * directly with statuses 3 and 2. For each it shows a title and a description, and shows the
 * failed icon only for status 3.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.vallavio.chat.AppTest;
import com.vallavio.chat.R;

import org.junit.Test;

public class ActivityStatusTest extends AppTest {

    private static String shown(ActivityStatus a) {
        // Joins both texts with whether the failed icon is shown, e.g. ending in "/true" for
        // status 3, so one assert covers the whole screen.
        return text(a, R.id.tv_status) + "/" + text(a, R.id.tv_des) + "/" + (image(a.findViewById(R.id.iv_status)) == R.mipmap.status_failed);
    }

    @Test
    public void showsTheAuditStateOfTheApplication() {
        AccountTokenBean.DataBean me = loginAs("13804000051&ready=1", "1").getData();
        get("/test/audit?uid=" + me.getUid() + "&status=1");
        ActivityOwnerNeedDo need = ActivityOwnerNeedDoTest.checklist(3);
        need.findViewById(R.id.iv_sure).performClick();
        ActivityStatus a = next(need, ActivityStatus.class).get();
        assertEquals("提交审核成功/工作人员正在努力审核中/false", shown(a));
        a.findViewById(R.id.img_btn_back).performClick();
        // Back finishes the screen, and the same activity then serves as the host for the direct
        // starts.
        assertTrue(a.isFinishing());

        ActivityStatus.start(a, 3);
        assertEquals("审核失败/您的请求未通过/true", shown(next(a, ActivityStatus.class).get()));
        ActivityStatus.start(a, 2);
        assertEquals("审核通过/您的审核已通过，可重新登录切换为聊主/false", shown(next(a, ActivityStatus.class).get()));
    }
}
