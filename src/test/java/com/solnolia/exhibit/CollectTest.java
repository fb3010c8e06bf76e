/*
 * Tests for the collected-exhibitions screen. The screen is reached through the mine tab of
 * MainActivity, and its list is compared with the same list worked out directly from the server's
 * collection and exhibition tables. They cover paging by drag, uncollecting, search, failed
 * requests, an expired session, and a recycled row that has no image. Failures are produced with
 * server.down, which makes requests fail with HTTP 503.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.ExhibitionCollectActivity;
import com.solnolia.exhibit.activity.LoginActivity;
import com.solnolia.exhibit.adapter.ExhibitionAdapter;
import com.solnolia.exhibit.net.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** J24 collected exhibitions. */
public class CollectTest extends AppTestBase {

    /**
     * Kept so the session test can check the mine fragment after the collect screen has logged
     * out.
     */
    private MainActivity main;

    private Intent tapCollect() {
        // MainActivity has to come first, because the collect screen's intent is taken from the
        // tap on the mine tab.
        main = start(MainActivity.class);
        tap(main, main.mine);
        Intent intent = tap(main, main.mineFragment.tv_collect);
        assertEquals(ExhibitionCollectActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Titles of user 1's collected exhibitions containing the text, newest collection first. */
    private static List<String> collected(String text) {
        // Each collection is joined to its exhibition by exhibition_id. get() throws if an
        // exhibition row is missing. Rows are sorted by descending collection id.
        return server.table("collection").stream().map(x -> (JSONObject) x)
                .filter(x -> x.getIntValue("user_id") == 1).sorted(Comparator.comparing((JSONObject x) -> x.getInteger("id")).reversed())
                .map(x -> server.table("exhibition").stream().map(e -> (JSONObject) e)
                        .filter(e -> e.getInteger("id").equals(x.getInteger("exhibition_id"))).findFirst().get().getString("title"))
                .filter(t -> t.contains(text)).collect(Collectors.toList());
    }

    private static List<String> shown(ExhibitionCollectActivity screen) {
        return screen.list.stream().map(c -> c.getExhibition().getTitle()).collect(Collectors.toList());
    }

    private static void scrollTo(ExhibitionCollectActivity screen, int position) {
        screen.rv_exhibition.scrollToPosition(position);
        // Idling for 100 ms lets the layout pass run, so the holder at that position exists.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listPagesSearchesAndUncollectingReloadsFromTheFirstPage() {
        login();
        ExhibitionCollectActivity screen = start(ExhibitionCollectActivity.class, tapCollect());
        List<String> all = collected("");
        // The first page shows the first ten collections.
        waitFor(() -> all.subList(0, 10).equals(shown(screen)));
        scrollTo(screen, 9);
        // Dragging at row 9 loads the next page, after which all the collections are shown.
        drag(screen.sl_collect, -300);
        waitFor(() -> all.equals(shown(screen)));

        scrollTo(screen, 11);
        View last = screen.rv_exhibition.findViewHolderForAdapterPosition(11).itemView;
        // Row 11 is the oldest collection. Uncollecting it reloads the list from page 1, so only
        // the first ten rows are shown again.
        tap(screen, last.findViewById(R.id.iv_collect));
        waitFor(() -> collected("").size() == 11 && collected("").subList(0, 10).equals(shown(screen)));
        // The remaining collections are exactly the first eleven of the earlier list, so only the
        // tapped one was removed.
        assertTrue(all.subList(0, 11).equals(collected("")));

        screen.et_search.setText("国际");
        tap(screen, screen.tv_search);
        // The search is done by the server, and it shows the collections whose titles contain the
        // text.
        waitFor(() -> collected("国际").equals(shown(screen)));
        assertEquals(View.VISIBLE, screen.rv_exhibition.getVisibility());
        screen.et_search.setText("没有这个展");
        tap(screen, screen.tv_search);
        // A search with no match shows tv_none and hides the list.
        waitFor(() -> screen.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.rv_exhibition.getVisibility());
    }

    @Test
    public void failedRequestsShowTheirErrorAndLeaveNoStaleRows() {
        login();
        ExhibitionCollectActivity screen = start(ExhibitionCollectActivity.class, tapCollect());
        List<String> all = collected("");
        waitFor(() -> all.subList(0, 10).equals(shown(screen)));
        server.down = true;
        tap(screen, screen.rv_exhibition.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_collect));
        waitForToast("HTTP 503 Service Unavailable");
        // Clearing the recorded toasts lets the next wait see a new toast with the same text,
        // instead of the old one.
        ShadowToast.reset();
        scrollTo(screen, 9);
        drag(screen.sl_collect, -300);
        waitForToast("HTTP 503 Service Unavailable");
        server.down = false;
        drag(screen.sl_collect, -300);
        // After a failed load more, the next drag still fetches the missing page, so no page is
        // lost.
        waitFor(() -> all.equals(shown(screen)));

        server.down = true;
        ShadowToast.reset();
        screen.et_search.setText("国际");
        tap(screen, screen.tv_search);
        waitForToast("HTTP 503 Service Unavailable");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A failed search leaves the list with no rows, not the rows of the previous result.
        assertEquals(0, screen.rv_exhibition.getChildCount());
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() {
        login();
        Intent open = tapCollect();
        // Waits until the mine fragment shows the user's name, so its profile has loaded before
        // the session ends.
        waitFor(() -> "demo".contentEquals(main.mineFragment.tv_name.getText()));
        // reset returns the server to its seed, after which the stored token is refused.
        server.reset();
        ExhibitionCollectActivity screen = start(ExhibitionCollectActivity.class, open);
        waitForToast("请先登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("", SpUtil.getString("token", ""));
        // The mine fragment switches back to its logged-out panel.
        assertEquals(View.VISIBLE, main.mineFragment.rl_to_login.getVisibility());
        assertEquals(View.GONE, main.mineFragment.rl_login.getVisibility());
    }

    @Test
    public void aRowWithoutAnImageDoesNotKeepThePictureOfTheRowItsViewShowedBefore() {
        login();
        server.table("exhibition").getJSONObject(17).getJSONObject("images").put("0", "");
        ExhibitionCollectActivity screen = start(ExhibitionCollectActivity.class);
        waitFor(() -> screen.list.size() == 10);
        ExhibitionAdapter.Myvh row = (ExhibitionAdapter.Myvh) screen.rv_exhibition.findViewHolderForAdapterPosition(0);
        // Waits until row 0 shows a loaded picture rather than the placeholder icon.
        waitFor(() -> row.iv_exhibition_img.getDrawable() != null
                && shadowOf(row.iv_exhibition_img.getDrawable()).getCreatedFromResId() != R.mipmap.icon_h_exhibition_img);
        Drawable picture = row.iv_exhibition_img.getDrawable();
        // Rebinding the same holder to position 1 must replace the drawable, so a row never keeps
        // the picture of the row it showed before.
        screen.exhibitionAdapter.onBindViewHolder(row, 1);
        waitFor(() -> row.iv_exhibition_img.getDrawable() != null && row.iv_exhibition_img.getDrawable() != picture);
    }
}
