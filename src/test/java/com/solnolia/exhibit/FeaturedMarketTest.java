/*
 * Drives the featured-exhibition and market screens against the server's seed tables, opening list
 * screens from the home grid and then checking search, detail pages, merchant rows and the intents
 * their buttons send. Rows are read through row, which scrolls and idles the looper so each
 * position is bound before its views are read. Every helper except fromGrid is static and keeps no
 * state; fromGrid logs in and starts MainActivity first. Two tests edit server tables, and they do
 * so before starting the screen that loads that data.
 */
package com.solnolia.exhibit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.solnolia.exhibit.activity.FeaturedDetailActivity;
import com.solnolia.exhibit.activity.FeaturedExhibitionsActivity;
import com.solnolia.exhibit.activity.MyCredentialsActivity;
import com.solnolia.exhibit.activity.NationalMarketActivity;
import com.solnolia.exhibit.activity.NationalMarketDetailActivity;
import com.solnolia.exhibit.activity.SellExhibitionActivity;
import com.solnolia.exhibit.activity.WebActivity;
import com.solnolia.exhibit.adapter.ExhibitionBusinessAdapter;
import com.solnolia.exhibit.util.ConstUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J19 featured exhibitions, J20 markets. */
public class FeaturedMarketTest extends AppTestBase {

    /**
     * Finds the grid cell whose label text matches, taps it, and requires the resulting intent to
     * target cls before starting cls from that intent. Only cells currently laid out as children
     * are searched, and a label that is not found fails with the label as the message.
     */
    private <T extends Activity> T fromGrid(String label, Class<T> cls) {
        login();
        MainActivity main = start(MainActivity.class);
        // The nav layout's first child is cast to the grid RecyclerView, so the cast fails if the
        // layout puts anything else there.
        RecyclerView grid = (RecyclerView) main.homeFragment.tl_nav.getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (label.contentEquals(((TextView) item.findViewById(R.id.tv_menu_text)).getText())) {
                Intent intent = tap(main, item);
                assertEquals(cls.getName(), intent.getComponent().getClassName());
                return start(cls, intent);
            }
        }
        throw new AssertionError(label);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling, then idling the main looper for 100 ms, lets the list lay out and bind this
        // position; without it findViewHolderForAdapterPosition returns null for off-screen rows
        // and itemView throws.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Name and description of each merchant row as shown. */
    private static List<String> merchants(RecyclerView list) {
        // The loop runs over the adapter count rather than the child count, so rows below the fold
        // are included; a row showing A and B becomes "A/B".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            out.add(text(r, R.id.tv_name) + "/" + text(r, R.id.tv_des));
        }
        return out;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Adapter order is kept, so a list can be compared with an expected list in one assertion.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.tv_name));
        return out;
    }

    private static void search(Activity screen, TextView box, String text) {
        // Setting the text alone does not search; the query runs when tv_search is tapped, and an
        // empty query brings back the full list.
        box.setText(text);
        tap(screen, screen.findViewById(R.id.tv_search));
    }

    @Test
    public void featuredListSearchDetailMerchantsBuyAndApply() {
        FeaturedExhibitionsActivity list = fromGrid("特色展会", FeaturedExhibitionsActivity.class);
        List<String> all = Arrays.asList("非遗文化特色展", "乡村振兴特色展", "国潮文创特色展", "茶文化特色展");
        // The list loads asynchronously, so the item count is awaited before any row is read.
        waitFor(() -> list.adapter.getItemCount() == 4);
        assertEquals(all, titles(list.rv_content));
        search(list, list.et_title, "茶");
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList("茶文化特色展"), titles(list.rv_content));
        search(list, list.et_title, "");
        waitFor(() -> list.adapter.getItemCount() == 4);
        assertEquals(all, titles(list.rv_content));

        // The detail button on the first row carries the exhibition id 1 in the "id" extra.
        Intent open = tap(list, row(list.rv_content, 0).findViewById(R.id.tv_detail));
        assertEquals(1, open.getIntExtra("id", 0));
        FeaturedDetailActivity detail = start(FeaturedDetailActivity.class, open);
        // The header counts all 5 merchants while only 3 rows show; tapping tv_more expands the
        // list to all 5 in the server's order.
        waitFor(() -> "展会商家（5）".contentEquals(detail.tv_business_num.getText()));
        waitFor(() -> "非遗文化特色展".contentEquals(detail.tv_name.getText()));
        assertEquals("传统技艺与当代生活", detail.tv_des.getText().toString());
        assertTrue(detail.tv_detail.getText().toString().startsWith("汇集各地非物质文化遗产项目"));
        assertEquals(Arrays.asList("华艺文创/剪纸、刺绣", "匠心手作/手工陶艺", "13800000004/竹编器物"), merchants(detail.rv_business));
        tap(detail, detail.tv_more);
        assertEquals(Arrays.asList("华艺文创/剪纸、刺绣", "匠心手作/手工陶艺", "13800000004/竹编器物", "云边市集/传统糕点", "demo/文创书签"),
                merchants(detail.rv_business));

        assertEquals(SellExhibitionActivity.class.getName(), tap(detail, detail.tv_to_buy).getComponent().getClassName());
        Intent apply = tap(detail, detail.tv_apply);
        assertEquals(WebActivity.class.getName(), apply.getComponent().getClassName());
        // The apply form is a web page opened through WebActivity, with the exhibition id appended
        // to the shared web base URL.
        assertEquals(ConstUtil.webUrl + "pages/forms/ApplicationForEntry?id=1", apply.getStringExtra("url"));
    }

    @Test
    public void aVoucherWithoutAnImageStillShows() {
        login();
        // The fourth market_apply record's images is replaced with an empty object. Any Rx error
        // raised while binding that voucher goes to the collecting handler instead of crashing, so
        // the final assertion requires the list to stay empty.
        server.table("market_apply").getJSONObject(3).put("images", new JSONObject());
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        MyCredentialsActivity mine = start(MyCredentialsActivity.class, new Intent().putExtra("id", 1));
        waitFor(() -> "负责人：demo".contentEquals(mine.tv_user.getText()));
        assertEquals("主营方向：文创书签、明信片", mine.tv_name.getText().toString());
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyText() {
        FeaturedExhibitionsActivity featured = fromGrid("特色展会", FeaturedExhibitionsActivity.class);
        waitFor(() -> featured.adapter.getItemCount() == 4);
        // A query that matches nothing must hide the list and show tv_none, and each screen is
        // checked because each does this separately.
        search(featured, featured.et_title, "没有这个展");
        waitFor(() -> featured.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, featured.rv_content.getVisibility());

        NationalMarketActivity markets = start(NationalMarketActivity.class);
        waitFor(() -> markets.adapter.getItemCount() == 4);
        search(markets, markets.et_title, "没有这个集");
        waitFor(() -> markets.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, markets.rv_content.getVisibility());
    }

    @Test
    public void marketListSearchDetailMerchantsStallAndVoucher() {
        // The first market runs from yesterday to four days from now, so its state reads in
        // progress and the countdown is exactly 4 days. The list joins the dates with one
        // separator and the detail page joins them with "~".
        LocalDate today = LocalDate.now();
        JSONObject m1 = server.table("market").getJSONObject(0);
        m1.put("start_time", today.minusDays(1).toString());
        m1.put("end_time", today.plusDays(4).toString());
        NationalMarketActivity list = fromGrid("全民市集", NationalMarketActivity.class);
        waitFor(() -> list.adapter.getItemCount() == 4);
        assertEquals(Arrays.asList("丛台夜市文创集", "新春年货大集", "金秋农夫市集", "春日手作市集"), titles(list.rv_content));
        assertEquals("时间：" + today.minusDays(1) + "至" + today.plusDays(4), text(row(list.rv_content, 0), R.id.tv_time));
        search(list, list.et_title, "年货");
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(Arrays.asList("新春年货大集"), titles(list.rv_content));
        search(list, list.et_title, "");
        waitFor(() -> list.adapter.getItemCount() == 4);

        // On the market list, ll_des opens the detail, and the row carries id 1.
        Intent open = tap(list, row(list.rv_content, 0).findViewById(R.id.ll_des));
        assertEquals(1, open.getIntExtra("id", 0));
        NationalMarketDetailActivity detail = start(NationalMarketDetailActivity.class, open);
        waitFor(() -> "市集商家（4）".contentEquals(detail.tv_business_num.getText()));
        assertEquals("丛台夜市文创集", detail.tv_name.getText().toString());
        assertEquals("时间：" + today.minusDays(1) + "~" + today.plusDays(4), detail.tv_time.getText().toString());
        assertEquals("地址：邯郸市丛台公园南门广场", detail.tv_address.getText().toString());
        assertEquals("进行中", detail.tv_state.getText().toString());
        assertEquals("距结束还有4天", detail.tv_day.getText().toString());
        // The introduction is styled text, so it is read as Spanned, and the first StyleSpan must
        // cover exactly the bolded phrase.
        Spanned intro = (Spanned) detail.tv_detail.getText();
        assertTrue(intro.toString().startsWith("冬日夜市，文创好物与地方美食齐聚。"));
        StyleSpan[] bold = intro.getSpans(0, intro.length(), StyleSpan.class);
        assertEquals("文创好物", intro.subSequence(intro.getSpanStart(bold[0]), intro.getSpanEnd(bold[0])).toString());
        assertEquals(Arrays.asList("华艺文创/手工灯笼", "匠心手作/陶艺摆件", "云边市集/烤红薯、糖葫芦"), merchants(detail.rv_business));
        tap(detail, detail.tv_more);
        assertEquals("demo/文创书签、明信片", merchants(detail.rv_business).get(3));

        Intent stall = tap(detail, detail.tv_stall);
        // The stall form URL carries the market id 1 and the logged-in user's id 1.
        assertEquals(ConstUtil.webUrl + "pages/forms/BoothApplicationInformation?market_id=1&user_id=1", stall.getStringExtra("url"));

        // tv_to_buy is selected only when the user holds a voucher for this market; tapping it
        // then opens MyCredentialsActivity with id 1.
        assertTrue(detail.tv_to_buy.isSelected());
        Intent voucher = tap(detail, detail.tv_to_buy);
        assertEquals(1, voucher.getIntExtra("id", 0));
        MyCredentialsActivity mine = start(MyCredentialsActivity.class, voucher);
        waitFor(() -> "负责人：demo".contentEquals(mine.tv_user.getText()));
        assertEquals("主营方向：文创书签、明信片", mine.tv_name.getText().toString());
        assertEquals("有效时间：2026-11-25至2026-12-31", mine.tv_time.getText().toString());
        assertEquals("联系电话：13800000000", mine.tv_phone.getText().toString());
    }

    @Test
    public void aMarketTheUserHasNoStallInHasNoVoucherToOpen() {
        // The user has no stall in market 2, so tv_to_buy stays unselected and the tap starts no
        // activity.
        login();
        NationalMarketDetailActivity detail = start(NationalMarketDetailActivity.class,
                new Intent(context(), NationalMarketDetailActivity.class).putExtra("id", 2));
        waitFor(() -> "市集商家（1）".contentEquals(detail.tv_business_num.getText()));
        assertEquals("新春年货大集", detail.tv_name.getText().toString());
        assertFalse(detail.tv_to_buy.isSelected());
        assertNull(tap(detail, detail.tv_to_buy));
    }

    @Test
    public void aMerchantWithoutAnAvatarDoesNotKeepTheAvatarItsViewShowedBefore() {
        // Row 0 first binds a merchant that has an avatar. Rebinding the same holder to position
        // 2, whose merchant has none, must replace that drawable rather than leave the recycled
        // one in place.
        FeaturedDetailActivity detail = start(FeaturedDetailActivity.class, new Intent().putExtra("id", 1));
        waitFor(() -> detail.adapter.getItemCount() == 3);
        ExhibitionBusinessAdapter.Myvh row = (ExhibitionBusinessAdapter.Myvh) detail.rv_business.findViewHolderForAdapterPosition(0);
        // The wait goes past the default head icon so that the real avatar has loaded before it is
        // captured for comparison.
        waitFor(() -> row.iv_head.getDrawable() != null
                && shadowOf(row.iv_head.getDrawable()).getCreatedFromResId() != R.mipmap.icon_default_head);
        Drawable avatar = row.iv_head.getDrawable();
        detail.adapter.onBindViewHolder(row, 2);
        assertEquals("13800000004", row.tv_name.getText().toString());
        waitFor(() -> row.iv_head.getDrawable() != null && row.iv_head.getDrawable() != avatar);
    }
}
