/*
 * Tests the ticket list reached from the mine tab or the workbench, its paging, name search and
 * detail screen, and its handling of server failures and an expired token. open taps the tab and
 * then the entry in main, checks the started intent targets TicketActivity and starts it from that
 * intent, so both routes are shown to lead there. ids flattens the adapter's list into a
 * space-separated id string so a whole page order is compared in one assert. Setting server.down
 * makes requests fail, which lets a test switch failures on and off mid-flow.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.TicketActivity;
import com.solnolia.exhibit.activity.TicketDetailActivity;
import com.solnolia.exhibit.adapter.TicketAdapter;
import com.solnolia.exhibit.bean.TicketBean;
import com.solnolia.exhibit.net.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J29: tickets from the mine tab or the workbench, paging, search and detail. */
public class TicketTest extends AppTestBase {

    private TicketActivity open(boolean fromMine) {
        MainActivity main = start(MainActivity.class);
        tap(main, fromMine ? main.mine : main.staging);
        Intent intent = tap(main, fromMine ? main.mineFragment.tv_ticket : main.stagingFragment.ll_tickets);
        assertEquals(TicketActivity.class.getName(), intent.getComponent().getClassName());
        return start(TicketActivity.class, intent);
    }

    private static String ids(TicketActivity t) {
        StringBuilder s = new StringBuilder();
        for (TicketBean b : t.ticketAdapter.list) s.append(b.getId()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void mineTabListsTicketsLoadsTheNextPageAndOpensTheDetail() {
        login();
        TicketActivity t = open(true);
        // The first page holds ten tickets; with the last row in view, dragging sl_ticket up by
        // 400 pixels loads the next page, which adds the remaining two for twelve in all.
        waitFor(() -> t.ticketAdapter.getItemCount() == 10);
        t.rv_tickets.scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        drag(t.sl_ticket, -400);
        waitFor(() -> t.ticketAdapter.getItemCount() == 12);
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12", ids(t));

        t.rv_tickets.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Position 1 holds the ticket with id 2.
        TicketAdapter.Myvh row = (TicketAdapter.Myvh) t.rv_tickets.findViewHolderForAdapterPosition(1);
        assertEquals("2026中国食品饮料展", row.tv_name.getText().toString());
        assertEquals("*2", row.tv_num.getText().toString());
        // Clicking a row's content area starts the detail with the ticket id as the "id" extra.
        Intent intent = tap(t, row.cl_des);
        assertEquals(2, intent.getIntExtra("id", 0));
        TicketDetailActivity d = start(TicketDetailActivity.class, intent);
        // The detail fields are filled only once its request returns, so the name turning
        // non-empty marks that the data arrived.
        waitFor(() -> d.tv_name.getText().length() > 0);
        assertEquals("VIP票", d.tv_name.getText().toString());
        assertEquals("2026中国食品饮料展", d.tv_exhibit.getText().toString());
        assertEquals("广州琶洲展馆", d.tv_address.getText().toString());
        // The time line is the label followed by the start and end dates joined with a dash.
        assertEquals("展会时间2026-03-11-2026-03-14", d.tv_time.getText().toString());
        assertEquals("280.00元", d.tv_price.getText().toString());
        assertEquals("2张", d.tv_num.getText().toString());
        assertEquals("2026-03-11", d.tv_start_time.getText().toString());
        assertEquals("2026-03-14", d.tv_end_time.getText().toString());
    }

    @Test
    public void workbenchSearchFiltersByNameAndNoMatchShowsTheEmptyText() {
        login();
        TicketActivity t = open(false);
        waitFor(() -> t.ticketAdapter.getItemCount() == 10);
        // The search matches tickets by name; here ids 2, 6 and 10 match, fewer than a page.
        t.et_search.setText("VIP");
        tap(t, t.tv_search);
        waitFor(() -> t.ticketAdapter.getItemCount() == 3);
        assertEquals("2 6 10", ids(t));
        for (TicketBean b : t.list) assertEquals("VIP票", b.getTickets().getName());
        drag(t.sl_ticket, -400); // all three found are shown: no next page is asked for
        assertEquals(1, t.page);

        // A search with no match hides the list and shows the empty text.
        t.et_search.setText("没有这种票");
        tap(t, t.tv_search);
        waitFor(() -> t.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, t.rv_tickets.getVisibility());
    }

    @Test
    public void aFailedLoadMoreShowsItsErrorAndLosesNoPageAndAFailedRefreshLeavesNoStaleRows() {
        login();
        TicketActivity t = start(TicketActivity.class);
        waitFor(() -> t.ticketAdapter.getItemCount() == 10);
        t.rv_tickets.scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        // With the server down the load-more fails and page must stay 1, so the retry below asks
        // for the next page again instead of skipping it.
        server.down = true;
        drag(t.sl_ticket, -400);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, t.page);
        server.down = false;
        drag(t.sl_ticket, -400);
        waitFor(() -> t.ticketAdapter.getItemCount() == 12);

        server.down = true;
        t.rv_tickets.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Dragging down refreshes; when that refresh fails the old rows must be cleared, so no row
        // views remain.
        drag(t.sl_ticket, 300);
        assertEquals(0, t.rv_tickets.getChildCount());
    }

    @Test
    public void anExpiredSessionSendsTheUserToLogin() {
        // A token the server rejects makes the screen toast, clear the stored token to an empty
        // string, start login and finish.
        SpUtil.putString("token", "expired");
        TicketActivity t = start(TicketActivity.class);
        waitFor(t::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", SpUtil.getString("token", ""));
    }
}
