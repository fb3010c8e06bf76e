/*
 * Exercises the invitation list reached from the workbench tab and the invitation detail page,
 * checking row text, accept and reject, and the status stored in the server's invite table.
 * openList navigates through MainActivity, openDetail starts a detail directly by id, and status
 * reads the server record back so the tests can see what a button wrote. Each test calls login
 * first, and the last test overwrites the token to reach the expired-session path.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.InvitationDetailActivity;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.ManagerInvitationActivity;
import com.solnolia.exhibit.adapter.InvitationListAdapter;
import com.solnolia.exhibit.net.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J30: invitations from the workbench, their detail, accept and reject. */
public class InvitationTest extends AppTestBase {

    private ManagerInvitationActivity openList() {
        MainActivity main = start(MainActivity.class);
        // The workbench tab is tapped first because the invitation entry belongs to
        // stagingFragment.
        tap(main, main.staging);
        Intent intent = tap(main, main.stagingFragment.ll_invitation);
        assertEquals(ManagerInvitationActivity.class.getName(), intent.getComponent().getClassName());
        return start(ManagerInvitationActivity.class, intent);
    }

    private static InvitationDetailActivity openDetail(int id) {
        InvitationDetailActivity d = start(InvitationDetailActivity.class, new Intent().putExtra("id", id));
        // The name stays empty until the detail has loaded, so a non-empty name marks the page as
        // ready.
        waitFor(() -> d.tv_name.getText().length() > 0);
        return d;
    }

    private static int status(int id) {
        // Searches the invite table in order and returns the first match; -1 means no record has
        // this id.
        for (Object o : server.table("invite")) {
            if (((JSONObject) o).getIntValue("id") == id) return ((JSONObject) o).getIntValue("status");
        }
        return -1;
    }

    private static String row(InvitationListAdapter.Myvh h) {
        // Joins state, role, address and time with "|" so one assertion checks a whole row.
        return h.tv_state.getText() + "|" + h.tv_role.getText() + "|" + h.tv_address.getText() + "|" + h.tv_time.getText();
    }

    @Test
    public void workbenchListsInvitationsAndARowIsAcceptedFromItsDetail() {
        login();
        ManagerInvitationActivity list = openList();
        waitFor(() -> list.adapter.getItemCount() == 4);
        InvitationListAdapter.Myvh first = (InvitationListAdapter.Myvh) list.rv_list.findViewHolderForAdapterPosition(0);
        assertEquals("2026中国国际家居设计展", first.tv_name.getText().toString());
        // The first three seed rows show the unconfirmed, accepted and rejected states as text.
        assertEquals("未确认|特邀嘉宾|地址：上海国家会展中心|时间：2026-10-04-2026-10-07", row(first));
        assertEquals("已接受|特邀展商|地址：深圳国际会展中心|时间：2026-08-18-2026-08-21",
                row((InvitationListAdapter.Myvh) list.rv_list.findViewHolderForAdapterPosition(1)));
        assertEquals("已拒绝", ((InvitationListAdapter.Myvh) list.rv_list.findViewHolderForAdapterPosition(2)).tv_state.getText().toString());

        Intent intent = tap(list, first.rl_des);
        assertEquals(1, intent.getIntExtra("id", 0));
        InvitationDetailActivity d = start(InvitationDetailActivity.class, intent);
        waitFor(() -> d.tv_name.getText().length() > 0);
        assertEquals("2026中国国际家居设计展", d.tv_name.getText().toString());
        assertEquals("特邀嘉宾", d.tv_role.getText().toString());
        assertEquals("中国贸促会", d.tv_person.getText().toString());
        assertEquals("时间：2026-10-04-2026-10-07", d.tv_time.getText().toString());
        assertEquals("地点：上海国家会展中心", d.tv_address.getText().toString());
        // An unconfirmed invitation shows the button bar and hides tv_ok; accepting swaps the two
        // and stores status 2.
        assertEquals(View.VISIBLE, d.ll_button.getVisibility());
        assertEquals(View.GONE, d.tv_ok.getVisibility());

        d.tv_yes.performClick();
        waitFor(() -> d.tv_ok.getVisibility() == View.VISIBLE);
        assertEquals("已接受", d.tv_ok.getText().toString());
        assertEquals(View.GONE, d.ll_button.getVisibility());
        assertEquals(2, status(1));
    }

    @Test
    public void rejectStoresItAndAHandledInvitationShowsNoButtons() {
        login();
        InvitationDetailActivity d = openDetail(4);
        assertEquals(View.VISIBLE, d.ll_button.getVisibility());
        // Rejecting stores status 3, and an invitation that was already accepted opens with only
        // its result text.
        d.tv_no.performClick();
        waitFor(() -> "已拒绝".equals(d.tv_ok.getText().toString()));
        assertEquals(View.GONE, d.ll_button.getVisibility());
        assertEquals(3, status(4));

        InvitationDetailActivity accepted = openDetail(2);
        assertEquals("特邀展商", accepted.tv_role.getText().toString());
        assertEquals("已接受", accepted.tv_ok.getText().toString());
        assertEquals(View.GONE, accepted.ll_button.getVisibility());
    }

    @Test
    public void noInvitationsShowTheEmptyTextAndAnExpiredSessionGoesToLogin() {
        login();
        synchronized (server) {
            // Removing every invite of user 1 leaves the list empty, so tv_none must replace it.
            server.table("invite").removeIf(o -> ((JSONObject) o).getIntValue("user_id") == 1);
        }
        ManagerInvitationActivity list = start(ManagerInvitationActivity.class);
        waitFor(() -> list.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.rv_list.getVisibility());

        // With an unknown token the screen toasts a login prompt, starts LoginActivity and
        // finishes.
        SpUtil.putString("token", "expired");
        ManagerInvitationActivity expired = start(ManagerInvitationActivity.class);
        waitFor(expired::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }
}
