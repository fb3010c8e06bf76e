/*
 * Exercises, under Robolectric, the chat and talk fragments, the scan and exhibitors activities,
 * and two list adapters. host mounts a fragment in a plain FragmentActivity and runs the main
 * looper so the fragment's views exist before they are read. list does the same for an adapter,
 * making a RecyclerView the whole content view so its rows are laid out and can be read by id
 * through text. The chat tests reach into the WebView shadow for the loaded url, the registered
 * JavaScript bridge and the WebChromeClient's file chooser.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnolia.exhibit.activity.ExhibitorsActivity;
import com.solnolia.exhibit.activity.ZxingActivity;
import com.solnolia.exhibit.adapter.ListAdapter;
import com.solnolia.exhibit.adapter.ShopCarAdapter;
import com.solnolia.exhibit.bean.ShopCarBean;
import com.solnolia.exhibit.fragment.MessageFragment;
import com.solnolia.exhibit.fragment.TalkFragment;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** J33: the chat, talk, scan and exhibitors screens and the two unused adapters. */
public class OtherScreensTest extends AppTestBase {

    /**
     * commitNow runs the add synchronously, and idling the looper then lets posted work finish, so
     * getView returns the built root (or null if the fragment makes no view).
     */
    private static View host(Fragment fragment) {
        FragmentActivity activity = start(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    /**
     * Without a LayoutManager a RecyclerView lays out no rows; setting it as the content view and
     * idling lets a layout pass create the child views that getChildAt returns.
     */
    private static RecyclerView list(RecyclerView.Adapter<?> adapter) {
        FragmentActivity activity = start(FragmentActivity.class);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        ShadowLooper.idleMainLooper();
        return rv;
    }

    /**
     * The id must name a TextView inside row, otherwise the cast or the null lookup fails the
     * test.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chatLoadsFromTheBackendHostAndItsBridgeHidesAndShowsTheTabBar() throws Exception {
        // The test expects the bridge of a fragment hosted in another activity to change the tab
        // bar ll_button of this MainActivity, so main is kept for the asserts.
        login();
        MainActivity main = start(MainActivity.class);
        WebView web = host(MessageFragment.newInstance()).findViewById(R.id.webView);
        // Only the prefix up to the v= parameter is compared, so whatever value follows it is not
        // pinned down.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ConstUtil.baseUrl + "appKefu/#/?v="));
        // The bridge is fetched by its registered name and its hide and show methods are invoked
        // by reflection, the way page script would call them.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("hide").invoke(bridge);
        // Idling lets any visibility change the bridge posts to the main thread run before the
        // assert.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.ll_button.getVisibility());
        bridge.getClass().getMethod("show").invoke(bridge);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.ll_button.getVisibility());
    }

    @Test
    public void chatHandsThePickedFileToThePage() {
        MessageFragment chat = MessageFragment.newInstance();
        WebView web = host(chat).findViewById(R.id.webView);
        // A one-element array lets the lambda store the Uris it receives, since captured locals
        // must be effectively final.
        Uri[][] given = new Uri[1][];
        // The lambda is the ValueCallback the page would get; the FileChooserParams are passed as
        // null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> given[0] = files, null);
        ShadowActivity activity = shadowOf(chat.requireActivity());
        // The chooser intent the fragment started for a result is taken from the shadow so exactly
        // that request can be answered.
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/images/media/1");
        // A RESULT_OK answer whose data is one Uri must reach the callback as a one-item array
        // holding that Uri.
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, given[0]);
    }

    @Test
    public void talkPageShows() {
        // The fragment's root view is itself the TextView that carries the title.
        assertEquals("洽谈", ((TextView) host(TalkFragment.newInstance())).getText().toString());
    }

    @Test
    public void scanScreenShowsAndBackCloses() {
        ZxingActivity scan = start(ZxingActivity.class);
        assertEquals("扫一扫", scan.tv_title.getText().toString());
        assertNotNull(scan.findViewById(R.id.zv_xing));
        scan.iv_back.performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void exhibitorsIsDeclaredAndShowsItsPage() {
        Intent intent = new Intent(context(), ExhibitorsActivity.class);
        // A non-null resolveActivity result shows the activity is declared in the manifest.
        assertNotNull(context().getPackageManager().resolveActivity(intent, 0));
        ViewGroup content = start(ExhibitorsActivity.class, intent).findViewById(android.R.id.content);
        // The activity's layout root is the content frame's first child, and the title text is
        // that root's first child.
        ViewGroup page = (ViewGroup) content.getChildAt(0);
        assertEquals("展商", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void listAdapterRowsReadItemAndPosition() {
        RecyclerView rv = list(new ListAdapter(Arrays.asList("a", "b", "c")));
        assertEquals(3, rv.getChildCount());
        // The rows show "item " plus their position, not the strings given to the adapter, as the
        // loop asserts for positions 0 to 2.
        for (int i = 0; i < 3; i++) assertEquals("item " + i, text(rv.getChildAt(i), android.R.id.text1));
    }

    @Test
    public void shopCarAdapterShowsAShopWithItsItems() {
        ShopCarBean shop = new ShopCarBean();
        shop.setName("Shop A");
        shop.setCheck(true);
        ShopCarBean.ItemBean a = new ShopCarBean.ItemBean(), b = new ShopCarBean.ItemBean();
        a.setTitle("Tea");
        a.setTitlesub("red,XL");
        a.setGoods_num(2);
        b.setTitle("Cup");
        b.setTitlesub("blue");
        b.setGoods_num(1);
        shop.setList(Arrays.asList(a, b));
        ShopCarAdapter adapter = new ShopCarAdapter(context());
        RecyclerView rv = list(adapter);
        // The data arrives after the adapter is attached, so the adapter itself must notify the
        // list; the extra idle lets the resulting layout run.
        adapter.setData(Arrays.asList(shop));
        ShadowLooper.idleMainLooper();
        View row = rv.getChildAt(0);
        assertEquals("Shop A", text(row, R.id.tv_name));
        RecyclerView items = row.findViewById(R.id.rv_des);
        assertEquals(2, items.getChildCount());
        assertEquals("Tea", text(items.getChildAt(0), R.id.tv_name));
        // From titlesub "red,XL" the second spec view shows the part after the comma; "blue" has
        // no comma, so for Cup that view is GONE.
        assertEquals("XL", text(items.getChildAt(0), R.id.tv_specs2));
        assertEquals("Cup", text(items.getChildAt(1), R.id.tv_name));
        assertEquals(View.GONE, items.getChildAt(1).findViewById(R.id.tv_specs2).getVisibility());
    }
}
