/*
 * Checks the home tab of MainActivity against the server's exhibition table: the level tabs,
 * paging and refresh by drag, the empty and failure states, the grid and link targets, and the
 * city chosen in a web page. openHome logs in, starts MainActivity and stores main and home, which
 * the other helpers read. ids derives the expected order from the seed data, so the assertions
 * follow whatever the table holds, and shown reads the adapter's backing list. A page holds 10
 * rows, so expected lists are prefixes of ids.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.FeaturedExhibitionsActivity;
import com.solnolia.exhibit.activity.NationalMarketActivity;
import com.solnolia.exhibit.activity.SellExhibitionActivity;
import com.solnolia.exhibit.activity.ShopCarActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.bean.EventMessage;
import com.solnolia.exhibit.bean.ExhibitionDetailBean;
import com.solnolia.exhibit.fragment.HomeFragment;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** J17 home exhibition list, J18 home grid, links and city. */
public class HomeTest extends AppTestBase {

    private MainActivity main;
    private HomeFragment home;

    /**
     * Must run before any helper that reads main or home, and it returns only once the first page
     * has arrived.
     */
    private HomeFragment openHome() {
        login();
        main = start(MainActivity.class);
        home = main.homeFragment;
        waitFor(() -> home.newAdapter.getItemCount() > 0);
        return home;
    }

    /** Ids of the seed exhibitions passing the level test, newest id first, as the home list orders them. */
    private List<Integer> ids(Predicate<String> level) {
        // Ids are sorted in descending order to match the home list; ids 3, 7, 5 become 7, 5, 3.
        return server.table("exhibition").stream().map(x -> (JSONObject) x)
                .filter(x -> level.test(x.getString("level"))).map(x -> x.getInteger("id"))
                .sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }

    private List<Integer> shown() {
        return home.newAdapter.list.stream().map(ExhibitionDetailBean::getId).collect(Collectors.toList());
    }

    private void waitShown(List<Integer> want) {
        waitFor(() -> want.equals(shown()));
    }

    private void scrollTo(int position) {
        // Idling the looper lets the scroll finish, so a following drag starts with the list's end
        // actually on screen.
        home.rv_list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tabsFilterByLevelPagingRefreshAndRowsOpenTheirDetailPage() {
        openHome();
        List<Integer> all = ids(l -> true);
        waitShown(all.subList(0, 10));
        TextView title = home.rv_list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals(server.table("exhibition").stream().map(x -> (JSONObject) x).filter(x -> all.get(0).equals(x.getInteger("id")))
                .findFirst().get().getString("title"), title.getText().toString());

        // An upward drag at the bottom loads the next page, and three pages cover the whole table.
        // A further drag after the last row must leave the page counter at 3.
        scrollTo(9);
        drag(home.sl_list, -300);
        waitShown(all.subList(0, 20));
        scrollTo(19);
        drag(home.sl_list, -300);
        waitShown(all);
        scrollTo(all.size() - 1);
        drag(home.sl_list, -300);
        assertEquals(3, home.page);

        // Dragging down at the top refreshes the list, which drops back to the first 10 rows.
        scrollTo(0);
        drag(home.sl_list, 300);
        waitShown(all.subList(0, 10));

        // The abroad tab lists only the international level and marks itself selected with its
        // underline; the domestic tab lists every other level.
        tap(main, home.ll_abroad);
        waitShown(ids("国际级"::equals).subList(0, 10));
        assertTrue(home.tv_abroad.isSelected());
        assertEquals(View.VISIBLE, home.v_abroad.getVisibility());
        assertEquals(View.GONE, home.v_current.getVisibility());
        tap(main, home.ll_domestic);
        waitShown(ids(l -> !"国际级".equals(l)).subList(0, 10));
        scrollTo(1);

        View row = home.rv_list.findViewHolderForAdapterPosition(1).itemView;
        Intent web = tap(main, row.findViewById(R.id.rl_des));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Each row opens WebActivity at the detail page for that row's id, and the page loads
        // exactly that URL.
        assertEquals(ConstUtil.webUrl + "pages/convention/hzzxDetail?id=" + shown().get(1) + "&fromPage=androidIndex",
                web.getStringExtra("url"));
        WebActivity page = start(WebActivity.class, web);
        assertEquals(web.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aLevelWithoutExhibitionsShowsTheEmptyText() {
        openHome();
        // Deleting every non-international row leaves the domestic tab empty, so tv_none replaces
        // the list; switching to the current tab lists the remaining rows again.
        server.table("exhibition").removeIf(x -> !"国际级".equals(((JSONObject) x).getString("level")));
        tap(main, home.ll_domestic);
        waitFor(() -> home.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.sl_list.getVisibility());
        tap(main, home.ll_current);
        waitFor(() -> home.sl_list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.tv_none.getVisibility());
        assertEquals(ids(l -> true).subList(0, 10), shown());
    }

    @Test
    public void gridItemsOpenWhatTheirLabelsSay() {
        openHome();
        // Each label maps to a URL when its cell opens WebActivity and to an activity class name
        // otherwise. The set and count checks require all 8 labels, each exactly once.
        Map<String, String> want = new HashMap<>();
        want.put("全部展会", ConstUtil.webUrl + "pages/expo/expo");
        want.put("万物微展会", ConstUtil.webUrl + "pages/universe/universe");
        want.put("商机合作", ConstUtil.webUrl + "pages/businessOpportunity/DaTing");
        want.put("元宇宙展会", ConstUtil.webUrl + "pages/metaverse/metaverse");
        want.put("特色展会", FeaturedExhibitionsActivity.class.getName());
        want.put("展会商城", SellExhibitionActivity.class.getName());
        want.put("全民市集", NationalMarketActivity.class.getName());
        want.put("购物车", ShopCarActivity.class.getName());
        RecyclerView grid = (RecyclerView) home.tl_nav.getChildAt(0);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            String label = ((TextView) item.findViewById(R.id.tv_menu_text)).getText().toString();
            Intent intent = tap(main, item);
            String target = intent.getComponent().getClassName().equals(WebActivity.class.getName())
                    ? intent.getStringExtra("url") : intent.getComponent().getClassName();
            assertEquals(label, want.get(label), target);
            seen.add(label);
        }
        assertEquals(want.keySet(), new HashSet<>(seen));
        assertEquals(8, seen.size());
    }

    @Test
    public void moreSearchAndCityOpenTheirPagesAndTheChosenCityIsShownAndKept() {
        openHome();
        assertEquals(ConstUtil.webUrl + "pages/expo/expo", tap(main, home.tv_more).getStringExtra("url"));
        assertEquals(ConstUtil.webUrl + "pages/expo/expoSearch", tap(main, home.rl_search).getStringExtra("url"));
        assertEquals(ConstUtil.webUrl + "pages/expo/expoSearch", tap(main, home.tv_search).getStringExtra("url"));

        Intent city = tap(main, home.tv_map);
        // With no city chosen, the city page URL ends with an empty city parameter.
        assertEquals(ConstUtil.oldWebUrl + "pages/city/city?city=", city.getStringExtra("url"));
        WebActivity page = start(WebActivity.class, city);
        WebView webView = page.webView;
        // The JavaScript interface registered as "android" is called directly, as the page would
        // call it. The chosen city must reach the home label, be stored under "city", appear in
        // the next city URL and still be shown after a fresh openHome.
        WebActivity.NativeFunction bridge = (WebActivity.NativeFunction) shadowOf(webView).getJavascriptInterface("android");
        bridge.getCity("邯郸");
        waitFor(() -> "邯郸".contentEquals(home.tv_map.getText()));
        assertEquals("邯郸", SpUtil.getString("city", ""));
        assertEquals(ConstUtil.oldWebUrl + "pages/city/city?city=邯郸", tap(main, home.tv_map).getStringExtra("url"));
        assertEquals("邯郸", openHome().tv_map.getText().toString());
    }

    @Test
    public void quickTabTapsShowTheLastTabOnly() {
        openHome();
        // Two tab taps in a row with no wait between them: only the last tab's rows may end up
        // shown, whatever order the responses arrive in.
        home.ll_domestic.performClick();
        home.ll_abroad.performClick();
        waitFor(() -> shown().size() >= 10);
        assertEquals(ids("国际级"::equals).subList(0, 10), shown());
    }

    @Test
    public void failuresShowTheirErrorEmptyAClearedListAndLoadTheSamePageAgain() {
        openHome();
        List<Integer> all = ids(l -> true);
        // While server.down is set, requests fail with 503, so the tab switch must toast the error
        // and clear the list.
        server.down = true;
        tap(main, home.ll_abroad);
        waitForToast("HTTP 503 Service Unavailable");
        waitFor(() -> home.rv_list.getChildCount() == 0);
        server.down = false;
        tap(main, home.ll_current);
        waitShown(all.subList(0, 10));
        scrollTo(9);
        // A failed next-page load must not advance paging, so once the server is back the next
        // drag still fetches the second page.
        server.down = true;
        drag(home.sl_list, -300);
        server.down = false;
        drag(home.sl_list, -300);
        waitShown(all.subList(0, 20));
    }

    @Test
    public void aNewViewListsTheFirstPageOnceAndStillShowsTheChosenCity() {
        openHome();
        List<Integer> all = ids(l -> true);
        scrollTo(9);
        drag(home.sl_list, -300);
        waitShown(all.subList(0, 20));
        // Detaching and reattaching recreates the fragment's view. The new view must list the
        // first page once rather than add to the 20 rows, and a city event posted to EventBus must
        // update tv_map at once.
        main.fm.beginTransaction().detach(home).commitNow();
        main.fm.beginTransaction().attach(home).commitNow();
        waitFor(() -> home.newAdapter.getItemCount() > 0);
        assertEquals(all.subList(0, 10), shown());
        EventBus.getDefault().post(new EventMessage("getCity", "邯郸"));
        assertEquals("邯郸", home.tv_map.getText().toString());
    }
}
