/*
 * Drives the coupon tab's product list through paging: page one and each load-more add twenty
 * items, a page of fewer than twenty stops further loading, and a refresh goes back to page one. A
 * refresh that fails offline must still leave the layout idle, and tapping an item must start the
 * detail screen with that product's id.
 */
package com.galtenix.mx.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.MainActivity;
import com.galtenix.mx.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponTest extends AppCase {

    @Test
    public void guessLikePagesByTwentyUntilAShortPageAndRefreshesFromPageOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_coupon);
        RecyclerView list = activity.findViewById(R.id.rv_product);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        // The coupon page opens with page one, 20 products.
        await(() -> list.getAdapter().getItemCount() == 20);

        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 40);
        refresh.autoLoadMore();
        // 20 + 20 + 5 = 45; RefreshState.None shows the load-more has finished.
        await(() -> list.getAdapter().getItemCount() == 45 && refresh.getState() == RefreshState.None);
        // autoLoadMore returns false when the layout will not start loading, here because the
        // short page marked the end.
        assertFalse("a short page ends the loading", refresh.autoLoadMore());

        refresh.autoRefresh();
        // Refresh replaces the 45 items with page one's 20.
        await(() -> list.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);
        // a refresh that fails ends too
        offline(() -> {
            // autoRefresh returns true because the refresh starts even offline; its failure must
            // bring the layout back to None.
            assertTrue(refresh.autoRefresh());
            await(() -> refresh.getState() == RefreshState.None);
        });

        // Position 1 is the second product, whose id comes from the server's data.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = started(activity);
        assertEquals("561009153", detail.getStringExtra("productId"));
    }
}
