/*
 * Cart tests that open ShopCarActivity with the seed user logged in. They act on its rows,
 * dialogs, checkboxes and scroll area, then compare the screen's totals and the server's cart
 * table. The rows helper flattens the server's cart into one string, so a single equality check
 * covers quantities and tick states together. Quantity changes, deletes and checkout all reach the
 * server asynchronously, so those checks wait for the expected state.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.ShopCarActivity;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.util.ConstUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** J27: the cart. */
public class CartTest extends AppTestBase {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Looks up a child view by id inside the cart row at the given adapter position of rv_title.
     */
    private static View row(ShopCarActivity car, int position, int id) {
        return MallTest.item(car.rv_title, position).findViewById(id);
    }

    /** The user's cart rows on the server, as "id:goods_num:checked". */
    private static String rows() {
        // Only user 1's rows are kept, in table order, so the string lists rows in the order the
        // server stores them.
        return server.table("cart").stream().map(x -> (JSONObject) x).filter(x -> x.getIntValue("user_id") == 1)
                .map(x -> x.get("id") + ":" + x.get("goods_num") + ":" + x.get("checked")).collect(Collectors.joining(" "));
    }

    private static ShopCarActivity open() {
        ShopCarActivity car = start(ShopCarActivity.class);
        // The screen is ready once all three cart rows and the address have loaded.
        waitFor(() -> car.list.size() == 3 && car.tv_address.length() > 0);
        return car;
    }

    private static void dialog(ShopCarActivity car, int position, String value) {
        row(car, position, R.id.tv_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog's content view is the EditText itself. The positive button commits the
        // typed quantity.
        assertEquals("请输入您的内容", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cartFromTheHomeGridTotalsTicksChangesQuantitiesAndChecksOut() {
        login();
        ((JSONObject) server.table("cart").get(0)).put("product_id", 3); // the id of another row
        Intent intent = MallTest.fromHomeGrid(7, "购物车");
        assertEquals(ShopCarActivity.class.getName(), intent.getComponent().getClassName());
        ShopCarActivity car = start(ShopCarActivity.class, intent);
        // Ten recommended goods make up the first page. A second page raises the count to 12.
        waitFor(() -> car.list.size() == 3 && car.tv_address.length() > 0 && car.goodsAdapter.getItemCount() == 10);
        assertEquals("配送至：河北省邯郸市邯山区陵园路12号", text(car.tv_address));
        assertEquals("国潮笔记本", text(row(car, 1, R.id.tv_name)));
        assertEquals("A5", text(row(car, 1, R.id.tv_specs2)));
        assertEquals("2", text(row(car, 1, R.id.tv_num)));
        // With nothing ticked, the total is ￥0.
        assertEquals("￥0", text(car.tv_price_all));

        row(car, 1, R.id.cb_check).performClick();
        assertEquals("￥109.00", text(car.tv_price_all));
        // The checkout count sums quantities, not rows. The ticked row holds 2, and after
        // select-all the count is 1 + 2 + 1 = 4.
        assertEquals("去结算(2)", text(car.tv_goods_num));
        assertFalse(car.ck_all.isChecked());
        car.ck_all.performClick();
        assertEquals("￥207.00", text(car.tv_price_all));
        assertEquals("去结算(4)", text(car.tv_goods_num));

        row(car, 0, R.id.tv_num).performClick();
        row(car, 0, R.id.iv_add).performClick();
        // Each quantity change goes to the server, and the total only updates after the reply, so
        // the test waits for it.
        waitFor(() -> "￥231.00".equals(text(car.tv_price_all)));
        row(car, 1, R.id.tv_num).performClick();
        row(car, 1, R.id.iv_jian).performClick();
        waitFor(() -> "￥176.50".equals(text(car.tv_price_all)));
        dialog(car, 2, "3");
        waitFor(() -> "￥324.50".equals(text(car.tv_price_all)));
        // The server now holds quantities 2, 1 and 3, and every row still carries checked value 2.
        assertEquals("1:2:2 2:1:2 3:3:2", rows());

        // Tapping the first recommended item opens the web screen at that goods item's detail
        // page.
        Intent detail = tap(car, MallTest.item(car.rv_like, 0));
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/detail?id=1", detail.getStringExtra("url"));

        // A drag upward scrolls the cart and its goods; at their end it loads the next page, at the top a pull refreshes.
        NestedScrollView content = (NestedScrollView) car.sl_goods.getChildAt(0);
        drag(car.sl_goods, -100);
        assertTrue(content.getScrollY() > 0);
        assertEquals(1, car.page);
        // The loop drags up to 50 times until the content cannot scroll further down. Idling one
        // second after each drag lets the fling finish, so canScrollVertically reads the settled
        // position.
        for (int i = 0; i < 50 && content.canScrollVertically(1); i++) {
            drag(car.sl_goods, -300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fling settles
        }
        // A drag at the very end loads page 2, which adds two goods.
        drag(car.sl_goods, -300);
        waitFor(() -> car.page == 2 && car.goodsAdapter.getItemCount() == 12);
        content.scrollTo(0, 0);
        // A pull from the top refreshes the list back to page 1 with ten goods.
        drag(car.sl_goods, 300);
        waitFor(() -> car.page == 1 && car.goodsAdapter.getItemCount() == 10);

        row(car, 2, R.id.cb_check).performClick();
        // With row 2 (quantity 3) unticked, the count drops to 2 + 1 = 3.
        assertEquals("去结算(3)", text(car.tv_goods_num));
        car.tv_goods_num.performClick();
        // peekNextStartedActivity does not consume the intent, so the next line can still read it.
        // Checkout sets checked to 1 on the two ticked rows and leaves the unticked row at 2.
        waitFor(() -> shadowOf(car).peekNextStartedActivity() != null && rows().equals("1:2:1 2:1:1 3:3:2"));
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/orderPayment", shadowOf(car).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void quantityLimitsShowTheirToasts() {
        login();
        ((JSONObject) server.table("cart").get(2)).put("goods_num", 99);
        ShopCarActivity car = open();
        // Row 0 holds quantity 1, which cannot be lowered further.
        row(car, 0, R.id.iv_jian).performClick();
        assertEquals("该宝贝不能减少了呦~", ShadowToast.getTextOfLatestToast());
        row(car, 2, R.id.iv_add).performClick();
        assertEquals("该宝贝不能购买更多哦~", ShadowToast.getTextOfLatestToast());
        dialog(car, 1, "150");
        assertEquals("数量超出上限哦~", ShadowToast.getTextOfLatestToast());
        // A typed 150 is clamped to 99 on the server, as the second row shows.
        waitFor(() -> rows().equals("1:1:2 2:99:2 3:99:2"));
        dialog(car, 1, "0");
        assertEquals("该宝贝不能减少了呦~", ShadowToast.getTextOfLatestToast());
        // A typed 0 is clamped up to 1.
        waitFor(() -> rows().equals("1:1:2 2:1:2 3:99:2"));
    }

    @Test
    public void editModeDeletesTheTickedRowsThenTheLastOneOnTheServer() {
        login();
        ShopCarActivity car = open();
        car.tv_edit.performClick();
        assertEquals("完成", text(car.tv_edit));
        assertEquals(View.VISIBLE, car.rl_edit.getVisibility());
        assertEquals(View.GONE, car.rl_sum.getVisibility());
        row(car, 0, R.id.cb_check).performClick();
        row(car, 2, R.id.cb_check).performClick();
        car.tv_delete.performClick();
        // Rows are removed from the local list at once, before the server's reply, so no wait is
        // needed here.
        assertEquals(1, car.list.size());
        waitFor(() -> rows().equals("2:2:2"));

        car.ck_all_edit.performClick();
        car.tv_delete.performClick();
        // Deleting the last row hides the list and resets the total to ￥0.
        assertEquals(View.GONE, car.rv_title.getVisibility());
        assertEquals("￥0", text(car.tv_price_all));
        waitFor(() -> rows().isEmpty());
        car.tv_edit.performClick();
        // Leaving edit mode brings back the sum bar.
        assertEquals(View.VISIBLE, car.rl_sum.getVisibility());
    }

    @Test
    public void aFailedLoadMoreOfTheGoodsLosesNoPageAndAFailedRefreshEmptiesThem() {
        login();
        ShopCarActivity car = open();
        waitFor(() -> car.goodsAdapter.getItemCount() == 10);
        NestedScrollView content = (NestedScrollView) car.sl_goods.getChildAt(0);
        // Scrolling past the end clamps to the bottom, so the next drag triggers a load of more
        // goods.
        content.scrollTo(0, 100000);
        server.down = true;
        drag(car.sl_goods, -300);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed load keeps page at 1, so the next successful drag asks for page 2 again and the
        // list grows to 12.
        assertEquals(1, car.page);
        server.down = false;
        drag(car.sl_goods, -300);
        waitFor(() -> car.goodsAdapter.getItemCount() == 12);

        server.down = true;
        content.scrollTo(0, 0);
        drag(car.sl_goods, 300);
        // The I/O scheduler runs requests inline, so the failed refresh has already emptied the
        // goods by the time drag returns.
        assertEquals(0, car.goodsAdapter.getItemCount());
    }

    @Test
    public void beforeLoginTheCartIsEmptyAndTheEventsReloadIt() {
        ShopCarActivity car = start(ShopCarActivity.class);
        // With no token, the cart loads nothing and its list is hidden.
        waitFor(() -> car.rv_title.getVisibility() == View.GONE);
        car.tv_address.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        car.tv_goods_num.performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        // Neither tap started a screen.
        assertNull(shadowOf(car).getNextStartedActivity());

        login();
        // The refreshCar event makes the open screen reload its cart and address once a token
        // exists.
        EventBus.getDefault().post(new EventMessage("refreshCar", ""));
        waitFor(() -> car.list.size() == 3 && car.tv_address.length() > 0);
        assertEquals(View.VISIBLE, car.rv_title.getVisibility());
        assertEquals(ConstUtil.oldWebUrl + "pages/order/address", tap(car, car.tv_address).getStringExtra("url"));
        EventBus.getDefault().post(new EventMessage("getAddress", "北京市东城区"));
        // The getAddress event's text is shown directly, without a server request.
        assertEquals("配送至：北京市东城区", text(car.tv_address));
        ((JSONObject) server.table("address").get(1)).put("is_default", 0);
        EventBus.getDefault().post(new EventMessage("refreshAddress", ""));
        waitFor(() -> text(car.tv_address).equals("配送至：河北省邯郸市丛台区中华北大街88号"));
    }
}
