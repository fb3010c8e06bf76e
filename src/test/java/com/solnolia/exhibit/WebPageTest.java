/*
 * Tests WebActivity as opened from settings, the home city selector and the cart address. bridge
 * fetches the object registered as "android" on the activity's web view, cast to
 * WebActivity.NativeFunction, so tests call its methods the way page script would. Each test
 * checks the url the page loads, built from ConstUtil's base addresses, and then the effect of a
 * back click or a bridge call on the screen that opened it.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.SettingActivity;
import com.solnolia.exhibit.activity.ShopCarActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.net.SpUtil;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;

/** J3: the web page screen, its title, address, back and JS bridge. */
public class WebPageTest extends AppTestBase {

    private static WebActivity.NativeFunction bridge(WebActivity web) {
        return (WebActivity.NativeFunction) shadowOf(web.webView).getJavascriptInterface("android");
    }

    @Test
    public void privacyRowOpensItsPageWithTitleAndBackLeavesItsLinksFirst() {
        SettingActivity setting = start(SettingActivity.class);
        WebActivity web = start(WebActivity.class, tap(setting, setting.tv_privacy));
        assertEquals("隐私政策", web.tv_title.getText().toString());
        assertEquals(ConstUtil.privacyPolicyUrl, shadowOf(web.webView).getLastLoadedUrl());
        // Two history entries let the first back click call goBack rather than finish; the second
        // click then finds no earlier entry and finishes the activity.
        shadowOf(web.webView).pushEntryToHistory(ConstUtil.privacyPolicyUrl);
        shadowOf(web.webView).pushEntryToHistory(ConstUtil.baseUrl + "next");
        tap(web, web.iv_back);
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        tap(web, web.iv_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void cityPageHandsTheCityToTheHomeScreen() {
        login();
        MainActivity main = start(MainActivity.class);
        Intent intent = tap(main, main.homeFragment.tv_map);
        WebActivity web = start(WebActivity.class, intent);
        // With no city stored yet the city parameter is empty, and this page shows no title.
        assertEquals(ConstUtil.oldWebUrl + "pages/city/city?city=", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("", web.tv_title.getText().toString());
        // The bridge call must store the city under "city" and update the home label; the next
        // open then sends that city in the url.
        bridge(web).getCity("石家庄市");
        waitFor(() -> "石家庄市".equals(main.homeFragment.tv_map.getText().toString()));
        assertEquals("石家庄市", SpUtil.getString("city", ""));
        Intent again = tap(main, main.homeFragment.tv_map);
        assertEquals(ConstUtil.oldWebUrl + "pages/city/city?city=石家庄市", again.getStringExtra("url"));
    }

    @Test
    public void addressPageMakesTheCartReloadItsAddress() {
        login();
        ShopCarActivity cart = start(ShopCarActivity.class);
        waitFor(() -> "配送至：河北省邯郸市邯山区陵园路12号".equals(cart.tv_address.getText().toString()));
        WebActivity web = start(WebActivity.class, tap(cart, cart.tv_address));
        assertEquals(ConstUtil.oldWebUrl + "pages/order/address", shadowOf(web.webView).getLastLoadedUrl());
        // Making address 1 the default before the bridge call means the cart can only show the new
        // address if it reloads from the server.
        for (Object row : server.table("address")) {
            ((JSONObject) row).put("is_default", ((JSONObject) row).getIntValue("id") == 1 ? 1 : 0);
        }
        bridge(web).refreshAddress();
        waitFor(() -> "配送至：河北省邯郸市丛台区中华北大街88号".equals(cart.tv_address.getText().toString()));
    }
}
