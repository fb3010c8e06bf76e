/*
 * Tests the main screen's bottom tabs: which fragment shows, each tab's text color and icon, the
 * start tab chosen by fragment_flag, the web bridge that hides and shows the tab bar, and leaving
 * by a double back press. assertTab checks all three tabs on every call, so each call proves both
 * the chosen tab's state and that the other two are hidden and not highlighted.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J2: the main screen's tabs, start tab, tab bar and double back. */
public class MainTabsTest extends AppTestBase {

    /**
     * Both colors are ARGB with the same gray: full alpha for the selected tab and alpha 0xB3 for
     * the others.
     */
    private static final int ON = 0xFF181818, OFF = 0xB3181818;

    private static void assertTab(MainActivity main, TextView tab, Fragment page) {
        Fragment[] pages = {main.homeFragment, main.stagingFragment, main.mineFragment};
        TextView[] tabs = {main.home, main.staging, main.mine};
        int[] icons = {R.mipmap.icon_home, R.mipmap.icon_staging, R.mipmap.icon_mine};
        int[] selected = {R.mipmap.icon_home_select, R.mipmap.icon_staging_select, R.mipmap.icon_mine_select};
        for (int i = 0; i < 3; i++) {
            boolean on = tabs[i] == tab;
            // The arrays pair page, tab and icons by index, and only the chosen page may be
            // unhidden and shown.
            assertEquals(on, pages[i] == page && !page.isHidden() && page.getView().isShown());
            assertEquals(!on, pages[i].isHidden());
            assertEquals(on ? ON : OFF, tabs[i].getCurrentTextColor());
            // Index 1 of getCompoundDrawables is the top drawable, the icon above the tab text.
            assertEquals(on ? selected[i] : icons[i], shadowOf(tabs[i].getCompoundDrawables()[1]).getCreatedFromResId());
        }
    }

    @Test
    public void tappingATabShowsItsPageAloneAndHighlightsIt() {
        login();
        MainActivity main = start(MainActivity.class);
        assertTab(main, main.home, main.homeFragment);
        assertEquals(View.GONE, main.talk.getVisibility());
        assertEquals(View.GONE, main.message.getVisibility());
        tap(main, main.staging);
        assertTab(main, main.staging, main.stagingFragment);
        tap(main, main.mine);
        assertTab(main, main.mine, main.mineFragment);
        tap(main, main.home);
        assertTab(main, main.home, main.homeFragment);
    }

    @Test
    public void fragmentFlagPicksTheFirstTab() {
        login();
        // A fragment_flag of 2 opens on the mine tab and a fragment_flag of 1 on the workbench
        // tab.
        MainActivity mine = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("fragment_flag", 2));
        assertTab(mine, mine.mine, mine.mineFragment);
        MainActivity staging = start(MainActivity.class, new Intent(context(), MainActivity.class).putExtra("fragment_flag", 1));
        assertTab(staging, staging.staging, staging.stagingFragment);
    }

    @Test
    public void theWebPageHidesAndShowsTheTabBar() {
        login();
        MainActivity main = start(MainActivity.class);
        // NativeFunction is an inner class of the message fragment, so it is built from that
        // fragment to call the hide and show methods its web page uses.
        main.messageFragment.new NativeFunction().hide();
        waitFor(() -> main.ll_button.getVisibility() == View.GONE);
        main.messageFragment.new NativeFunction().show();
        waitFor(() -> main.ll_button.getVisibility() == View.VISIBLE);
    }

    @Test
    public void twoBackPressesWithinTwoSecondsCloseTheScreen() {
        login();
        MainActivity main = start(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Moving firstTime 2.5 s into the past makes the earlier press too old, so the next press
        // toasts again as a first press, and only a third press inside the window finishes the
        // screen.
        main.firstTime = System.currentTimeMillis() - 2500;
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
