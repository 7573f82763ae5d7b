/*
 * Exercises the search screen. open() starts SearchActivity with one banner in the intent and
 * caches the keyword box and result list; search() types a keyword and taps the search button
 * without waiting. The tests cover suggestions while typing and paging with load-more until an
 * empty page. They also cover the history row (newest first, no repeats, at most ten, clearable),
 * the sort tabs and coupon switch, a failed search, the banner tap and the back-to-top button.
 * Answers arrive asynchronously, so most checks poll with await, and firstText gives "" while row
 * 0 is not bound.
 */
package com.galtenix.mx.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Banner;
import com.galtenix.mx.constant.MXKey;
import com.galtenix.mx.ui.base.BaseWebActivity;
import com.galtenix.mx.widget.ClearEditText;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

public class SearchTest extends AppCase {

    /**
     * Set by open(), which every test calls first, and read by search() and firstText().
     */
    private SearchActivity activity;
    private ClearEditText keyword;
    private RecyclerView results;

    private void open() {
        ArrayList<Banner> banners = new ArrayList<>();
        Banner banner = new Banner();
        banner.pic = "http://127.0.0.1/img/search-1.png";
        // extraContent is the page a banner tap must open, passed on as KEY_URL.
        banner.extraContent = "http://www.shop.example/search/1.html";
        banners.add(banner);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(MXKey.KEY_SEARCH_BANNER, banners);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        keyword = activity.findViewById(R.id.et_keyword);
        results = activity.findViewById(R.id.rv_product);
    }

    private void search(String text) throws Exception {
        keyword.setText(text);
        activity.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void typingSuggestsAndASearchListsPagesRecordsHistoryAndOpensAResult() throws Exception {
        open();
        keyword.requestFocus();
        keyword.setText("耳机");
        // The suggestion list appears only after an answer, so the test waits for its adapter and
        // its count of 3 together.
        await(() -> keyword.getAdapter() != null && keyword.getAdapter().getCount() == 3);
        assertEquals("新款蓝牙耳机真无线降噪", keyword.getAdapter().getItem(0));

        search("新款");
        // The first page holds 20 rows and the second adds 4, so 24 results match 新款. A third
        // request brings an empty page.
        await(() -> results.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_product).getVisibility());
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        refresh.autoLoadMore();
        await(() -> results.getAdapter().getItemCount() == 24);
        refresh.autoLoadMore();
        // After the empty page the layout returns to None. autoLoadMore then returns false, so no
        // further page is requested.
        await(() -> refresh.getState() == RefreshState.None);
        assertFalse("an empty page ends the loading", refresh.autoLoadMore());

        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping row 0 must open the detail screen with that product's id in the productId extra.
        assertEquals("561001234", started(activity).getStringExtra("productId"));

        ViewGroup history = activity.findViewById(R.id.flex_history);
        assertEquals("新款", ((TextView) history.getChildAt(0)).getText());
        // Clearing removes every chip and hides the whole history block.
        activity.findViewById(R.id.iv_clear).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_history).getVisibility());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndAtMostTen() throws Exception {
        open();
        // k1 to k11 are searched, then k5 again. The list is capped at ten, so k1, the oldest,
        // drops, and the repeat moves k5 to the front instead of adding it. The result is k5, k11,
        // k10, k9, k8, k7, k6, k4, k3, k2, with k2 at index 9.
        for (int i = 1; i <= 11; i++) {
            search("k" + i);
        }
        search("k5");
        ViewGroup history = activity.findViewById(R.id.flex_history);
        assertEquals(10, history.getChildCount());
        assertEquals("k5", ((TextView) history.getChildAt(0)).getText());
        assertEquals("k11", ((TextView) history.getChildAt(1)).getText());
        assertEquals("k2", ((TextView) history.getChildAt(9)).getText());
    }

    @Test
    public void sortsAndTheCouponSwitchChangeTheResults() throws Exception {
        open();
        search("新款");
        await(() -> results.getAdapter().getItemCount() == 20);

        // Each tab changes the order: sales puts 月销24027 first, the first price tap puts the
        // cheapest first (42), a second tap reverses it (386), and synthesize brings back the
        // default first item.
        activity.findViewById(R.id.tv_sales).performClick();
        await(() -> "月销24027".equals(firstText(R.id.tv_sales)));
        activity.findViewById(R.id.tv_price).performClick();
        await(() -> "42".equals(firstText(R.id.tv_price_1)));
        activity.findViewById(R.id.tv_price).performClick();
        await(() -> "386".equals(firstText(R.id.tv_price_1)));
        activity.findViewById(R.id.tv_synthesize).performClick();
        await(() -> firstText(R.id.tv_title).endsWith("新款碎花连衣裙夏季收腰显瘦"));

        // a sort tapped before the last one answered replaces it
        activity.findViewById(R.id.tv_sales).performClick();
        // Price is tapped before the sales answer lands. The list must end in price order and
        // still hold 20 rows half a second later, so a late sales answer must neither replace nor
        // add rows.
        activity.findViewById(R.id.tv_price).performClick();
        await(() -> "42".equals(firstText(R.id.tv_price_1)));
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        assertEquals(20, results.getAdapter().getItemCount());

        ((SwitchCompat) activity.findViewById(R.id.sw_coupon)).setChecked(true);
        // Coupon-only filtering leaves 18 rows. ShopServer keeps only products whose isZk is 0 and
        // whose couponValueNum is above 0.
        await(() -> results.getAdapter().getItemCount() == 18);

        // the price label, which centres its arrow, keeps the paddings it is given
        TextView price = activity.findViewById(R.id.tv_price);
        price.setPadding(8, 4, 0, 4);
        // Drawing the label runs its arrow-centring code. The asserts require that this leaves the
        // left and bottom padding set just before.
        price.draw(new Canvas());
        assertEquals(8, price.getPaddingLeft());
        assertEquals(4, price.getPaddingBottom());
    }

    @Test
    public void aSearchThatFailsShowsTheListInsteadOfLoading() throws Exception {
        open();
        offline(() -> {
            search("新款");
            // The search runs inside offline(...). The list container must still appear, and
            // afterwards the loading view must be gone.
            await(() -> activity.findViewById(R.id.ll_product).getVisibility() == View.VISIBLE);
        });
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy graphics mode keeps no fake-bold flag
    public void anEmptySearchKeepsTheKeywordsPagesAndANewSortLoadsAgainAfterTheEnd() throws Exception {
        open();
        search("新款");
        await(() -> results.getAdapter().getItemCount() == 20);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // ShopServer returns nothing for an empty keyWord, yet load-more still reaches 24 rows.
        // The screen must therefore keep paging with the previous keyword, 新款.
        search("");
        refresh.autoLoadMore();
        await(() -> results.getAdapter().getItemCount() == 24);
        refresh.autoLoadMore();
        await(() -> refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());

        TextView sales = activity.findViewById(R.id.tv_sales);
        // A new sort after the end of data must reload page one (20 rows) and allow load-more
        // again, which brings 24. The active tab is drawn fake-bold and the others are not.
        sales.performClick();
        await(() -> "月销24027".equals(firstText(R.id.tv_sales)));
        assertEquals(20, results.getAdapter().getItemCount());
        assertTrue(refresh.autoLoadMore());
        await(() -> results.getAdapter().getItemCount() == 24);
        assertTrue(sales.getPaint().isFakeBoldText());
        assertFalse(((TextView) activity.findViewById(R.id.tv_synthesize)).getPaint().isFakeBoldText());
    }

    @Test
    public void bannerTapOpensItsPageAndTopButtonScrollsBack() throws Exception {
        open();
        // The banner's first child is its pager, and the pager's first child is page 0's image.
        ViewPager carousel = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        carousel.getChildAt(0).performClick();
        Intent web = started(activity);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.shop.example/search/1.html", web.getStringExtra(MXKey.KEY_URL));

        search("新款");
        await(() -> results.getAdapter().getItemCount() == 20);
        View top = activity.findViewById(R.id.iv_top);
        // Scrolling to row 15 must show the top button. Tapping it must scroll back until row 0 is
        // bound again and the button hides.
        results.scrollToPosition(15);
        await(() -> top.getVisibility() == View.VISIBLE);
        top.performClick();
        await(() -> top.getVisibility() == View.GONE);
        assertTrue(results.findViewHolderForAdapterPosition(0) != null);
    }

    private String firstText(int id) {
        // findViewHolderForAdapterPosition gives null while row 0 is not laid out. The "" result
        // lets await keep polling instead of failing on a null row.
        RecyclerView.ViewHolder row = results.findViewHolderForAdapterPosition(0);
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
