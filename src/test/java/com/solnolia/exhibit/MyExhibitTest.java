/*
 * Opens my exhibits from the workbench tab and checks the tab filters, shelf changes and the edit
 * and add links against the server's goods table. ids renders the list as ids, with an x on each
 * status 2 item, so one string checks order, membership and off-shelf state: the seeded current
 * tab reads "1 2 3x 4 5x 6". status reads the stored status straight from the server to confirm
 * that a change was saved. open logs in and reaches the list through the workbench row, waiting
 * for all 6 goods.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.activity.MyExhibitActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.adapter.ExhibitionListAdapter;
import com.solnolia.exhibit.bean.ExhibitBean;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J31: my exhibits from the workbench: tabs, on/off shelf, add and edit. */
public class MyExhibitTest extends AppTestBase {

    private MyExhibitActivity open() {
        login();
        MainActivity main = start(MainActivity.class);
        tap(main, main.staging);
        Intent intent = tap(main, main.stagingFragment.ll_manage_exhibits);
        assertEquals(MyExhibitActivity.class.getName(), intent.getComponent().getClassName());
        MyExhibitActivity a = start(MyExhibitActivity.class, intent);
        // Waits for all 6 seeded goods of the current tab.
        waitFor(() -> a.adapter.getItemCount() == 6);
        return a;
    }

    private static String ids(MyExhibitActivity a) {
        StringBuilder s = new StringBuilder();
        for (ExhibitBean b : a.adapter.list) s.append(b.getId()).append(b.getStatus() == 2 ? "x " : " ");
        // trim drops the separator after the last id.
        return s.toString().trim();
    }

    private static void tab(MyExhibitActivity a, View tab, String want) {
        tab.performClick();
        // Waits for the tab's reload to show the expected ids, then checks the tab is marked
        // selected.
        waitFor(() -> want.equals(ids(a)));
        assertTrue(tab.isSelected());
    }

    private static ExhibitionListAdapter.Myvh row(MyExhibitActivity a, int pos) {
        // Idling lets the list bind its holders. The result is null for a position that is not
        // laid out.
        ShadowLooper.idleMainLooper();
        return (ExhibitionListAdapter.Myvh) a.rv_list.findViewHolderForAdapterPosition(pos);
    }

    private static int status(int id) {
        for (Object o : server.table("goods")) {
            if (((JSONObject) o).getIntValue("id") == id) return ((JSONObject) o).getIntValue("status");
        }
        // -1 means no goods row has that id.
        return -1;
    }

    @Test
    public void workbenchTabsShowTheGoodsMatchingTheirFilters() {
        MyExhibitActivity a = open();
        assertTrue(a.tv_current.isSelected());
        assertEquals("1 2 3x 4 5x 6", ids(a));
        ExhibitionListAdapter.Myvh first = row(a, 0);
        // Joins the row's name, stock, sales and price with "|" so one assertion checks all four
        // fields.
        assertEquals("故宫纹样书签|总库存：20|总销量：35|24.00", first.tv_name.getText() + "|" + first.tv_num.getText()
                + "|" + first.tv_buy.getText() + "|" + first.tv_price.getText());
        // Each tab filters the same six goods, and the off-shelf tab holds exactly the status 2
        // items.
        tab(a, a.tv_abroad, "1 4");
        tab(a, a.tv_domestic, "2 6");
        tab(a, a.tv_off_shelf, "3x 5x");
        assertEquals(View.VISIBLE, a.v_off_shelf.getVisibility());
        assertEquals(View.GONE, a.v_current.getVisibility());
        tab(a, a.tv_current, "1 2 3x 4 5x 6");
    }

    @Test
    public void shelfChangesAreStoredAndReloadTheSelectedTabAndEditOpensTheForm() {
        MyExhibitActivity a = open();
        ExhibitionListAdapter.Myvh first = row(a, 0);
        assertEquals(View.VISIBLE, first.tv_off_shelf.getVisibility());
        // Taking item 1 off the shelf reloads the current tab with 1 marked x. The server then
        // stores status 2 for it.
        first.tv_off_shelf.performClick();
        waitFor(() -> "1x 2 3x 4 5x 6".equals(ids(a)));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, status(1));

        tab(a, a.tv_off_shelf, "1x 3x 5x");
        // On the off-shelf tab the second row is item 3. It shows no off-shelf button, and putting
        // it back on the shelf leaves "1x 5x" and stores status 1.
        ExhibitionListAdapter.Myvh second = row(a, 1);
        assertEquals(View.GONE, second.tv_off_shelf.getVisibility());
        second.tv_grounding.performClick();
        waitFor(() -> "1x 5x".equals(ids(a)));
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, status(3));

        // Row 1 is now item 5, so its edit link carries id=5. The add button opens the same form
        // without an id.
        Intent edit = tap(a, row(a, 1).tv_edit);
        assertEquals(WebActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(ConstUtil.webUrl + "pages/forms/AddExhibits?id=5", edit.getStringExtra("url"));
        Intent add = tap(a, a.iv_add);
        assertEquals(ConstUtil.webUrl + "pages/forms/AddExhibits", add.getStringExtra("url"));
    }

    @Test
    public void anEmptyTabShowsTheEmptyTextAndAnExpiredSessionGoesToLogin() {
        MyExhibitActivity a = open();
        synchronized (server) {
            // Removing every status 2 row leaves the off-shelf tab empty, so the empty text must
            // replace the list.
            server.table("goods").removeIf(o -> ((JSONObject) o).getIntValue("status") == 2);
        }
        a.tv_off_shelf.performClick();
        waitFor(() -> a.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.rv_list.getVisibility());

        // An expired token must close the screen, show the login prompt and open LoginActivity.
        SpUtil.putString("token", "expired");
        MyExhibitActivity expired = start(MyExhibitActivity.class);
        waitFor(expired::isFinishing);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }
}
