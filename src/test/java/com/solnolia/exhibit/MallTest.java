/*
 * Drives the mall activity and the shop fragment against the test server, checking banners,
 * category titles, paged goods and the web links that taps open. The helpers build on each other.
 * item scrolls a list and idles the main looper so a bound row can be read. title wraps item and
 * prefixes a star when the row is selected, so one string checks both text and selection. url
 * wraps a tap and asserts that it opened WebActivity. The tests depend on the seeded data: the
 * first category holds 12 goods, loaded 10 per page, and there are four categories. Some tests set
 * server.down or clear a table partway through, and they install an RxJava error handler so that a
 * swallowed error still fails the assertion.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.FeaturedDetailActivity;
import com.solnolia.exhibit.activity.SellExhibitionActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.fragment.ShopFragment;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/** J25 mall screen and J26 shop fragment. */
public class MallTest extends AppTestBase {

    /**
     * Returns the row view at an adapter position; OrderTest also uses this helper.
     */
    static View item(RecyclerView rv, int position) {
        // scrollToPosition only requests a layout, and idling the main looper runs it. Without
        // that, findViewHolderForAdapterPosition returns null for an unlaid position and the next
        // call throws.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a screen from the home grid item at adapter position p, checking its label. */
    static Intent fromHomeGrid(int p, String label) {
        MainActivity main = start(MainActivity.class);
        // The home grid is the first child of the home fragment's tl_nav.
        RecyclerView grid = (RecyclerView) main.homeFragment.tl_nav.getChildAt(0);
        View cell = item(grid, p);
        // Checking the label catches a grid whose order has shifted before the tap is trusted.
        assertEquals(label, ((TextView) cell.findViewById(R.id.tv_menu_text)).getText().toString());
        return tap(main, cell);
    }

    private static String url(Activity activity, View view) {
        Intent intent = tap(activity, view);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    /**
     * The cast means each title row view must itself be a TextView.
     */
    private static String title(RecyclerView rv, int p) {
        TextView t = (TextView) item(rv, p);
        // A selected row gives "*文创礼品" and an unselected one gives "茶叶茶具", so a single string
        // comparison checks which title holds the selection.
        return (t.isSelected() ? "*" : "") + t.getText();
    }

    @Test
    public void mallFromTheHomeGridShowsBannersCategoriesAndPagedGoods() {
        Intent intent = fromHomeGrid(5, "展会商城");
        assertEquals(SellExhibitionActivity.class.getName(), intent.getComponent().getClassName());
        SellExhibitionActivity mall = start(SellExhibitionActivity.class, intent);
        // Waits for the full first page of 10 goods and for the last banner image, so the earlier
        // banners can then be asserted without waiting.
        waitFor(() -> mall.goodList.size() == 10 && mall.iv_three.getDrawable() != null);
        assertNotNull(mall.iv_one.getDrawable());
        assertEquals(View.GONE, mall.ll_top.getVisibility());
        assertEquals(4, mall.titleAdapter.getItemCount());
        assertEquals("*文创礼品", title(mall.rv_title, 0));
        assertEquals("茶叶茶具", title(mall.rv_title, 1));
        // dataCount is the total of 12 while only 10 rows are loaded, which leaves one more page
        // to fetch.
        assertEquals(12, mall.dataCount);

        // Scrolling far past the end triggers load-more: 10 + 2 gives 12 rows.
        mall.rv_goods.scrollBy(0, 100000);
        waitFor(() -> mall.goodsAdapter.getItemCount() == 12);

        // Picking another category replaces the list rather than appending to it, so the count
        // drops to that category's 2 goods and the star moves.
        item(mall.rv_title, 1).performClick();
        waitFor(() -> mall.goodsAdapter.getItemCount() == 2);
        assertEquals("*茶叶茶具", title(mall.rv_title, 1));
        assertEquals("文创礼品", title(mall.rv_title, 0));
        View first = item(mall.rv_goods, 0);
        assertEquals("白茶饼357g", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥268.00", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        // A goods row links to its detail page by id under oldWebUrl.
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/detail?id=15", url(mall, first));
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/search", url(mall, mall.tv_search));
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/category", url(mall, mall.ll_all));
        mall.iv_back.performClick();
        assertTrue(mall.isFinishing());
    }

    @Test
    public void pagingStopsAtTheTotalRefreshReloadsAndAnEmptyCategoryShowsItsText() {
        // Reaches the mall through the featured detail page's buy button instead of the home grid.
        FeaturedDetailActivity featured = start(FeaturedDetailActivity.class, new Intent().putExtra("id", 1));
        Intent buy = tap(featured, featured.tv_to_buy);
        assertEquals(SellExhibitionActivity.class.getName(), buy.getComponent().getClassName());
        SellExhibitionActivity mall = start(SellExhibitionActivity.class, buy);
        waitFor(() -> mall.goodList.size() == 10);
        mall.rv_goods.scrollBy(0, 100000);
        waitFor(() -> mall.goodList.size() == 12);
        // A further scroll past the end must not fetch a third page, because all 12 goods are
        // already loaded, so page stays 2.
        mall.rv_goods.scrollBy(0, 100000);
        assertEquals(2, mall.page);
        // Returns to the top first, so the downward drag acts as a pull-to-refresh. The refresh
        // resets the list to 10 rows and page to 1.
        mall.rv_goods.scrollBy(0, -100000);
        drag(mall.sl_goods, 300);
        waitFor(() -> mall.goodList.size() == 10);
        assertEquals(1, mall.page);

        // Empties category_id 4 on the server, so the fourth title (position 3) returns no goods
        // and the empty text must replace the list.
        server.table("goods").removeIf(x -> ((JSONObject) x).getIntValue("category_id") == 4);
        item(mall.rv_title, 3).performClick();
        waitFor(() -> mall.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mall.rv_goods.getVisibility());
        // Choosing a non-empty category again must restore the list and hide the empty text.
        item(mall.rv_title, 0).performClick();
        waitFor(() -> mall.goodList.size() == 10);
        assertEquals(View.GONE, mall.tv_none.getVisibility());
        assertEquals(View.VISIBLE, mall.rv_goods.getVisibility());

        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        // With no categories at all, a fresh mall must still load its banners. It must add no
        // goods and pass no error to the collecting handler.
        server.table("category").clear();
        SellExhibitionActivity none = start(SellExhibitionActivity.class);
        waitFor(() -> none.iv_three.getDrawable() != null);
        assertEquals("[]", crashes.toString());
        assertEquals(0, none.goodsAdapter.getItemCount());
    }

    @Test
    public void aFailedLoadMoreShowsItsErrorAndLosesNoPageAndAFailedRefreshEmptiesTheGrid() {
        SellExhibitionActivity mall = start(SellExhibitionActivity.class);
        waitFor(() -> mall.goodList.size() == 10);
        // Load-more fails while the server is down: a toast appears and page stays 1, so the next
        // attempt asks for page 2 again.
        server.down = true;
        mall.rv_goods.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, mall.page);
        server.down = false;
        // The upward drag retries load-more once the server is back, and the retry reaches all 12.
        drag(mall.sl_goods, -400);
        waitFor(() -> mall.goodsAdapter.getItemCount() == 12);

        server.down = true;
        mall.rv_goods.scrollBy(0, -100000);
        // A refresh that fails leaves the grid empty rather than showing the old rows.
        drag(mall.sl_goods, 300);
        assertEquals(0, mall.goodsAdapter.getItemCount());
    }

    @Test
    public void shopFragmentLoadsTheGoodsOfEachCategory() {
        // Hosts the fragment in a bare FragmentActivity, and commitNow creates its views before
        // the next step.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShopFragment shop = ShopFragment.newInstance("", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        waitFor(() -> shop.goodList.size() == 10 && shop.iv_one.getDrawable() != null);
        assertEquals("*文创礼品", title(shop.rv_title, 0));
        shop.rv_goods.scrollBy(0, 100000);
        waitFor(() -> shop.goodsAdapter.getItemCount() == 12);
        assertEquals(2, shop.page);

        item(shop.rv_title, 3).performClick();
        // The fourth category holds a single item.
        waitFor(() -> shop.goodsAdapter.getItemCount() == 1);
        assertEquals("*美食特产", title(shop.rv_title, 3));
        View first = item(shop.rv_goods, 0);
        assertEquals("驴肉香肠", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The shop fragment builds its detail link under webUrl. Its search and category links
        // stay under oldWebUrl.
        assertEquals(ConstUtil.webUrl + "pages/shop/detail?id=18", url(host, first));
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/search", url(host, shop.tv_search));
        assertEquals(ConstUtil.oldWebUrl + "pages/shop/category", url(host, shop.ll_all));
    }

    @Test
    public void aNewShopViewShowsEachTitleOnceAndTheFirstPageOfGoods() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ShopFragment shop = ShopFragment.newInstance("", "");
        fm.beginTransaction().add(android.R.id.content, shop).commitNow();
        waitFor(() -> shop.goodList.size() == 10);
        shop.rv_goods.scrollBy(0, 100000);
        waitFor(() -> shop.goodList.size() == 12);
        // Detach then attach rebuilds the fragment's view. The titles must not be added twice (4,
        // not 8), and the goods restart at page 1 with 10 rows.
        fm.beginTransaction().detach(shop).commitNow();
        fm.beginTransaction().attach(shop).commitNow();
        waitFor(() -> shop.goodsAdapter.getItemCount() > 0);
        assertEquals(4, shop.titleAdapter.getItemCount());
        assertEquals("*文创礼品", title(shop.rv_title, 0));
        assertEquals(10, shop.goodList.size());
        assertEquals(1, shop.page);
    }

    @Test
    public void shopRepliesAfterLeavingAndAnEmptyTitleListCrashNothing() {
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        ShopFragment left = ShopFragment.newInstance("", "");
        // The first fragment is removed right after it is added, so its requests reply after it
        // has left. Clearing the category table gives the second fragment an empty title list.
        // Idling the looper delivers every reply before the error list is checked.
        fm.beginTransaction().add(android.R.id.content, left).commitNow();
        fm.beginTransaction().remove(left).commitNow();
        server.table("category").clear();
        ShopFragment empty = ShopFragment.newInstance("", "");
        fm.beginTransaction().add(android.R.id.content, empty).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(0, empty.titleAdapter.getItemCount());
        assertEquals(new ArrayList<Throwable>(), errors);
    }
}
