/*
 * Covers the home page that MainActivity shows: category tabs over a pager of per-category product
 * grids, load-more and refresh, product, advert and banner clicks, and rebuilding the view after
 * detach and attach. rows reads a page's grid count and gives -1 while the page has no view, so
 * waits on it keep polling until the view exists.
 */
package com.galtenix.mx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.MainActivity;
import com.galtenix.mx.R;
import com.galtenix.mx.constant.MXKey;
import com.galtenix.mx.ui.base.BaseWebActivity;
import com.galtenix.mx.ui.search.ProductDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppCase {

    @Test
    public void categoriesBecomeTabsWhosePagesListTwoProductsARowUntilAnEmptyPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_category);
        ViewPager pager = activity.findViewById(R.id.vp_category);
        await(() -> tabs.getTabCount() == 4);
        // Each tab uses a custom view whose tv_category holds the category name.
        assertEquals("女装", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_category)).getText());

        // first is kept to compare against the fragment the pager gives after the refresh.
        Fragment first = ((HomePageAdapter) pager.getAdapter()).getItem(0);
        // Each grid item is a row of two products (view_right is clicked below), so 3 rows hold up
        // to six products.
        await(() -> rows(first) == 3);
        SmartRefreshLayout more = first.getView().findViewById(R.id.refreshLayout);
        // a page that fails ends the loading and is asked for again next time
        offline(() -> {
            // The load starts even offline; its failure must still bring the layout back to None.
            assertTrue(more.autoLoadMore());
            await(() -> more.getState() == RefreshState.None);
        });
        more.autoLoadMore();
        // From 3 to 6 rows: the retried page adds three rows.
        await(() -> rows(first) == 6);
        more.autoLoadMore();
        // This page is empty, so loading ends here.
        await(() -> more.getState() == RefreshState.None);
        assertFalse("an empty page ends the loading", more.autoLoadMore());

        RecyclerView grid = first.getView().findViewById(R.id.rv_category);
        // view_right is the right-hand product of the first row, the one whose id is checked
        // below.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_right).performClick();
        Intent detail = started(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("561032910", detail.getStringExtra("productId"));

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // Once the refresh completes, position 0 gives a different fragment than first, so the
        // pages were rebuilt.
        await(() -> ((HomePageAdapter) pager.getAdapter()).getItem(0) != first
                && refresh.getState() == RefreshState.None);
        // Still four tabs, so the refresh replaces the tabs rather than adding to them.
        assertEquals(4, tabs.getTabCount());

        // the home page's view is built again, as when a host navigates away and back
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // commitNow runs each transaction at once; detach destroys the fragment's view and attach
        // builds it again, while the fragment instance stays.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // The pager is looked up again because the old view hierarchy is gone.
        ViewPager again = activity.findViewById(R.id.vp_category);
        await(() -> again.getAdapter().getCount() == 4 && rows(((HomePageAdapter) again.getAdapter()).getItem(0)) == 3);
    }

    @Test
    public void bannersAndAdvertsOpenTheirPages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup adverts = activity.findViewById(R.id.ll_adv);
        View banner = activity.findViewById(R.id.banner);
        // Four advert views and a visible banner container mark the home data as loaded.
        await(() -> adverts.getChildCount() == 4 && activity.findViewById(R.id.rl_banner).getVisibility() == View.VISIBLE);
        // The banner widget's first child is its carousel ViewPager.
        ViewPager carousel = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        assertEquals(3, carousel.getAdapter().getCount());

        // The third advert opens block/3 and the first carousel page opens act/1; started gives
        // the intent the activity launched.
        adverts.getChildAt(2).performClick();
        assertWebPage(started(activity), "http://www.shop.example/block/3.html");
        carousel.getChildAt(0).performClick();
        assertWebPage(started(activity), "http://www.shop.example/act/1.html");

        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // ViewModelProvider scoped to the same fragment returns the HomeViewModel that fragment
        // already holds, so the test sees the fields it filled.
        HomeViewModel model = new ViewModelProvider(home).get(HomeViewModel.class);
        // Both banner lists are set once their data arrives; the search list holds two entries.
        await(() -> model.searchBanners != null && model.meBanners != null);
        assertEquals(2, model.searchBanners.size());
    }

    private static void assertWebPage(Intent intent, String url) {
        assertNotNull(intent);
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(MXKey.KEY_URL));
    }

    private static int rows(Fragment page) {
        if (page.getView() == null) {
            return -1;
        }
        RecyclerView grid = page.getView().findViewById(R.id.rv_category);
        return grid.getAdapter().getItemCount();
    }
}
