/*
 * Opens my orders from the mine tab and checks the row texts, two-step paging (10 then 12) and
 * deletion. It also checks the detail link, failed requests and an expired session, all against
 * the server's order table. fromMineTab shows the mine tab first, then opens the screen from its
 * all-orders row. Rows are read through MallTest.item, which idles the looper so the holder is
 * bound.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.OrderOfGoodsActivity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J28: my orders. */
public class OrderTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static OrderOfGoodsActivity fromMineTab(MainActivity main) {
        main.mine.performClick();
        // Selecting the mine tab first makes its row part of the shown fragment before the tap.
        return start(OrderOfGoodsActivity.class, tap(main, main.mineFragment.tv_all_goods));
    }

    @Test
    public void ordersFromTheMineTabPageDeleteAndOpenTheirDetails() {
        login();
        OrderOfGoodsActivity orders = fromMineTab(start(MainActivity.class));
        waitFor(() -> orders.list.size() == 10);
        assertEquals("我的订单", orders.tv_title.getText().toString());
        View row = MallTest.item(orders.rv_goods, 0);
        // The newest order comes first: number, state, goods name, quantity and total.
        assertEquals("订单号：202611031407", text(row, R.id.tv_des));
        assertEquals("已完成", text(row, R.id.tv_state));
        assertEquals("古风折扇", text(row, R.id.tv_name));
        assertEquals("x3", text(row, R.id.tv_num));
        assertEquals("合计：￥237.00", text(row, R.id.tv_sum));
        orders.rv_goods.scrollBy(0, 100000);
        waitFor(() -> orders.orderAdapter.getItemCount() == 12);

        // Deleting the first row removes order 12 on the server, leaving 11. The list reloads its
        // first page, so it holds 10 rows and now starts with order 11.
        MallTest.item(orders.rv_goods, 0).findViewById(R.id.iv_delete).performClick();
        waitFor(() -> orders.list.size() == 10 && orders.list.get(0).getId() == 11);
        assertEquals(11, server.table("order").size());
        assertTrue(server.table("order").stream().noneMatch(x -> ((JSONObject) x).getIntValue("id") == 12));
        View first = MallTest.item(orders.rv_goods, 0);
        assertEquals("文创马克杯", text(first, R.id.tv_name));
        String url = tap(orders, first.findViewById(R.id.tv_order_detail)).getStringExtra("url");
        // The detail link carries the order id and type=1, joined by "&&".
        assertEquals(ConstUtil.oldWebUrl + "pages/order/details?id=11&&type=1", url);
    }

    @Test
    public void aFailedDeleteShowsTheServersMessageAndNoOrdersShowTheEmptyText() {
        login();
        OrderOfGoodsActivity orders = start(OrderOfGoodsActivity.class);
        waitFor(() -> orders.list.size() == 10);
        // With the table emptied, the delete fails and the server's own message is shown as the
        // toast. A refresh then finds no orders and shows the empty text in place of the list.
        server.table("order").clear();
        MallTest.item(orders.rv_goods, 0).findViewById(R.id.iv_delete).performClick();
        waitForToast("订单不存在");
        drag(orders.sl_order, 300);
        waitFor(() -> orders.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.ll_list.getVisibility());
    }

    @Test
    public void aFailedLoadMoreShowsItsErrorAndLosesNoPageAndAFailedRefreshLeavesNoStaleRows() {
        login();
        OrderOfGoodsActivity orders = start(OrderOfGoodsActivity.class);
        waitFor(() -> orders.list.size() == 10);
        server.down = true;
        // A failed load-more keeps page at 1. The upward drag retries it after the server
        // recovers, reaching 12.
        orders.rv_goods.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, orders.page);
        server.down = false;
        drag(orders.sl_order, -400);
        waitFor(() -> orders.orderAdapter.getItemCount() == 12);

        server.down = true;
        orders.rv_goods.scrollBy(0, -100000);
        // A refresh that fails leaves no rows on screen.
        drag(orders.sl_order, 300);
        assertEquals(0, orders.rv_goods.getChildCount());
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() {
        login();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> "demo".equals(main.mineFragment.tv_name.getText().toString()));
        // After server.reset the token that login() issued no longer works. Opening orders must
        // log out: the screen closes, the login prompt and LoginActivity appear, the token is
        // cleared and the mine tab switches to its logged-out layout.
        server.reset();
        OrderOfGoodsActivity orders = fromMineTab(main);
        waitFor(orders::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SpUtil.getString("token", ""));
        assertEquals(View.VISIBLE, main.mineFragment.rl_to_login.getVisibility());
    }
}
