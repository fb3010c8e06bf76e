/*
 * Tests the workbench fragment in MainActivity: each tile starts its screen, the expo list filters
 * the user's exhibitions by a year chosen in a date dialog, and the data analysis and footprint
 * screens switch between two tabs. openWorkbench logs in, starts MainActivity into the main field
 * and selects the workbench tab. open must come after it because it taps through that stored
 * activity. Expected lists are computed from the server's seed tables rather than written out, and
 * expos and shown produce titles in the same order, so they can be compared whole.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.DataAnalysisActivity;
import com.solnolia.exhibit.activity.ExpoListActivity;
import com.solnolia.exhibit.activity.ManagerInvitationActivity;
import com.solnolia.exhibit.activity.MyExhibitActivity;
import com.solnolia.exhibit.activity.MyFootprintActivity;
import com.solnolia.exhibit.activity.TicketActivity;
import com.solnolia.exhibit.bean.ExpoListBean;
import com.solnolia.exhibit.fragment.StagingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** J21 workbench tiles, J22 expo list by year, J23 data analysis and footprint. */
public class WorkbenchTest extends AppTestBase {

    /**
     * Set by openWorkbench and read by open; it is null until openWorkbench runs.
     */
    private MainActivity main;

    private StagingFragment openWorkbench() {
        login();
        main = start(MainActivity.class);
        tap(main, main.staging);
        assertTrue(main.stagingFragment.isVisible());
        return main.stagingFragment;
    }

    /**
     * Taps a tile in main, checks the started intent targets cls, and starts that activity from
     * the same intent.
     */
    private <T extends Activity> T open(View tile, Class<T> cls) {
        Intent intent = tap(main, tile);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Titles of user 1's seed exhibitions starting in the year, in id order as the server lists them. */
    private static List<String> expos(int year) {
        // The prefix is the year followed by a dash, so only a start_time in that exact year
        // matches, and only rows owned by user 1 are kept.
        return server.table("exhibition").stream().map(x -> (JSONObject) x)
                .filter(x -> x.getIntValue("user_id") == 1 && x.getString("start_time").startsWith(year + "-"))
                .map(x -> x.getString("title")).collect(Collectors.toList());
    }

    private static List<String> shown(ExpoListActivity screen) {
        return screen.list.stream().map(ExpoListBean::getTitle).collect(Collectors.toList());
    }

    /**
     * Opens the picker from tv_time, sets the year with the month and day fixed at the first of
     * January, and confirms; callers wait for the reloaded list themselves.
     */
    private static void pickYear(ExpoListActivity screen, int year) {
        tap(screen, screen.tv_time);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.updateDate(year, 0, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition always holds, so this call places no check on the reload.
        waitFor(() -> true);
    }

    @Test
    public void eachTileOpensItsScreen() {
        StagingFragment staging = openWorkbench();
        // This user sees no manage-markets tile.
        assertEquals(View.GONE, staging.ll_manage_markets.getVisibility());
        // Each pair is a tile and the activity class its click must start.
        Object[][] tiles = {{staging.ll_tickets, TicketActivity.class}, {staging.ll_exhibition_booths, ExpoListActivity.class},
                {staging.ll_manage_exhibits, MyExhibitActivity.class}, {staging.ll_data_analysis, DataAnalysisActivity.class},
                {staging.ll_invitation, ManagerInvitationActivity.class}, {staging.ll_footprint, MyFootprintActivity.class}};
        for (Object[] t : tiles) {
            assertEquals(((Class<?>) t[1]).getName(), tap(main, (View) t[0]).getComponent().getClassName());
        }
    }

    @Test
    public void expoListShowsTheUsersExhibitionsOfThePickedYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A copy of the first seed exhibition keeps that row's other fields, including its owner,
        // but gets a new id and a start in the current year, which the screen shows by default.
        JSONObject mine = server.table("exhibition").getJSONObject(0).clone();
        mine.put("id", 99);
        mine.put("title", "本年展会");
        mine.put("start_time", year + "-06-01");
        server.table("exhibition").add(mine);
        ExpoListActivity screen = open(openWorkbench().ll_exhibition_booths, ExpoListActivity.class);
        // The screen opens on the current year, shown with the year suffix.
        assertEquals(year + "年", screen.tv_time.getText().toString());
        waitFor(() -> expos(year).equals(shown(screen)));
        assertEquals(expos(year).size(), screen.adapter.getItemCount());

        pickYear(screen, 2024);
        assertEquals("2024年", screen.tv_time.getText().toString());
        waitFor(() -> expos(2024).equals(shown(screen)));
        // Two of user 1's seed exhibitions start in that year.
        assertEquals(2, screen.adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.rv_list.getVisibility());

        // A year with no exhibitions shows the empty text and hides the list; picking a year with
        // data again must restore both.
        pickYear(screen, 2030);
        waitFor(() -> screen.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.rv_list.getVisibility());
        pickYear(screen, 2023);
        waitFor(() -> expos(2023).equals(shown(screen)));
        assertEquals(View.VISIBLE, screen.rv_list.getVisibility());
        assertEquals(View.GONE, screen.tv_none.getVisibility());
    }

    @Test
    public void dataAnalysisListsJoinedExhibitionsAndBothScreensSwitchTabs() {
        StagingFragment staging = openWorkbench();
        DataAnalysisActivity analysis = open(staging.ll_data_analysis, DataAnalysisActivity.class);
        // The expected ids come from the join table in its own order, and the analysis list must
        // match that order.
        List<Integer> joined = server.table("exhibition_join").stream().map(x -> ((JSONObject) x).getIntValue("exhibition_id"))
                .collect(Collectors.toList());
        waitFor(() -> analysis.adapter.getItemCount() == joined.size());
        assertEquals(joined, analysis.list.stream().map(ExpoListBean::getId).collect(Collectors.toList()));
        for (int i = 0; i < joined.size(); i++) {
            int id = joined.get(i);
            // Each expected title is looked up in the exhibition table by id and compared with the
            // text of the row at the same position.
            String title = server.table("exhibition").stream().map(x -> (JSONObject) x).filter(x -> x.getIntValue("id") == id)
                    .findFirst().get().getString("title");
            assertEquals(title, ((TextView) MallTest.item(analysis.rv_expo, i).findViewById(R.id.tv_name)).getText().toString());
        }
        // The exhibition tab starts selected with its panel shown; tapping tv_exhibit swaps both
        // the selection and the visible panel, and tapping back restores them.
        assertEquals(View.VISIBLE, analysis.ll_expo.getVisibility());
        assertEquals(View.GONE, analysis.ll_goods.getVisibility());
        tap(analysis, analysis.tv_exhibit);
        assertTrue(analysis.tv_exhibit.isSelected());
        assertFalse(analysis.tv_exhibition.isSelected());
        assertEquals(View.GONE, analysis.ll_expo.getVisibility());
        assertEquals(View.VISIBLE, analysis.ll_goods.getVisibility());
        tap(analysis, analysis.tv_exhibition);
        assertEquals(View.VISIBLE, analysis.ll_expo.getVisibility());
        assertEquals(View.GONE, analysis.ll_goods.getVisibility());

        MyFootprintActivity footprint = open(staging.ll_footprint, MyFootprintActivity.class);
        // Footprint also starts on the exhibition tab, and at any time exactly one of its two tabs
        // is selected.
        assertTrue(footprint.tv_exhibition.isSelected());
        tap(footprint, footprint.tv_exhibit);
        assertTrue(footprint.tv_exhibit.isSelected());
        assertFalse(footprint.tv_exhibition.isSelected());
        tap(footprint, footprint.tv_exhibition);
        assertTrue(footprint.tv_exhibition.isSelected());
        assertFalse(footprint.tv_exhibit.isSelected());
    }
}
