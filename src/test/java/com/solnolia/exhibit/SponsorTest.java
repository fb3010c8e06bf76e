/*
 * Covers the role screen and the sponsor application form against the test server's tables.
 * pickInstitution opens the institution dialog and taps one option, cell reads a view inside a
 * certificate grid cell after a layout pass, and submit clicks submit and waits for the expected
 * toast. The first test fills every field, adds two gallery images through the picture selector
 * result, deletes one, submits and checks the stored company row. The second checks the order of
 * the validation messages and the 50-character limit of the project text, and the third checks the
 * grid's height.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.solnolia.exhibit.activity.SelectRoleActivity;
import com.solnolia.exhibit.activity.SponsorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** J32: role choice and the sponsor application. */
public class SponsorTest extends AppTestBase {

    /**
     * Idling first lets the grid adapter build its cell views; position 0 is the add cell and the
     * images follow it.
     */
    private static View cell(SponsorActivity s, int pos, int id) {
        ShadowLooper.idleMainLooper();
        return s.gv_load_img.getChildAt(pos).findViewById(id);
    }

    private static void pickInstitution(SponsorActivity s, int id) {
        s.tv_organize.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Picking an option must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static void submit(SponsorActivity s, String toast) {
        s.tv_submit.performClick();
        waitForToast(toast);
    }

    @Test
    public void roleChoiceOpensTheApplicationWhichIsFilledWithGalleryImagesAndStored() {
        login();
        SelectRoleActivity role = start(SelectRoleActivity.class);
        // The test expects exhibitors to open MainActivity, audience to start nothing, and sponsor
        // to open the form.
        assertEquals(MainActivity.class.getName(), tap(role, role.tv_exhibitors).getComponent().getClassName());
        assertNull(tap(role, role.tv_audience));
        Intent intent = tap(role, role.tv_sponsor);
        assertEquals(SponsorActivity.class.getName(), intent.getComponent().getClassName());
        SponsorActivity s = start(SponsorActivity.class, intent);

        s.et_organize.setText("华艺会展");
        pickInstitution(s, R.id.tv_two);
        assertEquals("行业协会", s.tv_organize.getText().toString());
        s.et_contacts.setText("王芳 13800000000");
        s.et_project.setText("文创市集");
        // The counter shows the project text's character count out of 50; the text here has four
        // characters.
        assertEquals("4/50", s.tv_number.getText().toString());

        // The add cell has no delete button.
        assertEquals(View.GONE, cell(s, 0, R.id.rl_close).getVisibility());
        while (shadowOf(s).getNextStartedActivityForResult() != null) continue;
        // Runs tasks posted with delays of up to one second before the add cell is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cell(s, 0, R.id.iv_show).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The selector must be started with this request code for the form's result handler to
        // take the selection.
        assertEquals(188, picker.requestCode);
        // Each picked image carries a content Uri as path and a file path as realPath; the form
        // keeps the realPath, as the later asserts show.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            LocalMedia m = LocalMedia.create();
            m.setPath("content://media/external/images/media/" + i);
            m.setRealPath("/storage/emulated/0/DCIM/cert" + i + ".jpg");
            m.setMimeType("image/jpeg");
            m.setWidth(800);
            m.setHeight(600);
            picked.add(m);
        }
        shadowOf(s).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        // One add cell plus two images gives three cells.
        assertEquals(3, s.adapter.getCount());
        assertEquals(View.VISIBLE, cell(s, 1, R.id.rl_close).getVisibility());
        // Deleting the first image leaves cert2 at list index 1, after the add placeholder at
        // index 0, and two cells in the grid.
        cell(s, 1, R.id.rl_close).performClick();
        assertEquals("/storage/emulated/0/DCIM/cert2.jpg", s.list.get(1));
        assertEquals(2, s.gv_load_img.getCount());

        // Submitting must write one row for user id 1, with type stored as 2 and only the
        // remaining image path sent as a JSON array.
        submit(s, "提交成功，请等待审核");
        JSONObject row = server.table("company").getJSONObject(0);
        assertEquals(1, row.getIntValue("user_id"));
        assertEquals("华艺会展|行业协会|王芳 13800000000|2|文创市集|[\"/storage/emulated/0/DCIM/cert2.jpg\"]",
                row.getString("company") + "|" + row.getString("institution") + "|" + row.getString("phone") + "|"
                        + row.getString("type") + "|" + row.getString("target") + "|" + row.getJSONArray("aptitude_images"));
        tap(role, role.tv_back);
        assertTrue(role.isFinishing());
    }

    @Test
    public void fieldsAreCheckedInOrderAndTheProjectTextStopsAtFifty() {
        login();
        SponsorActivity s = start(SponsorActivity.class);
        // Each submit reports the first missing field, in order: organisation name, institution,
        // contacts, then certificates.
        submit(s, "请输入组织名称");
        s.et_organize.setText("华艺会展");
        submit(s, "请选择组织机构");
        s.tv_organize.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog with its close button must leave the institution empty.
        dialog.findViewById(R.id.rl_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", s.tv_organize.getText().toString());
        pickInstitution(s, R.id.tv_four);
        submit(s, "请输入联系人信息");
        s.et_contacts.setText("王芳");
        submit(s, "请上传资质证书");
        // None of the rejected submits may reach the server.
        assertTrue(server.table("company").isEmpty());

        // A new char array of 50 holds NUL chars, so replacing them gives fifty copies of one
        // character.
        String fifty = new String(new char[50]).replace('\0', '展');
        s.et_project.setText(fifty);
        assertEquals("50/50", s.tv_number.getText().toString());
        s.et_project.setSelection(50);
        // A 51st character inserted at the end is rejected: the text keeps its fifty characters,
        // the counter stays at 50/50 and the limit toast shows.
        s.et_project.getText().insert(50, "会");
        assertEquals(fifty, s.et_project.getText().toString());
        assertEquals("50/50", s.tv_number.getText().toString());
        assertEquals("最多输入50个字哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCertificateGridIsAsTallAsItsRow() {
        SponsorActivity s = start(SponsorActivity.class);
        ShadowLooper.idleMainLooper();
        // With only the add cell, the grid must be exactly one row tall after layout.
        assertEquals(s.gv_load_img.getChildAt(0).getHeight(), s.gv_load_img.getHeight());
    }
}
