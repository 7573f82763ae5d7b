/*
 * Checks the product detail screen for a known and an unknown productId. For the known id it waits
 * until the content and the open-detail row are visible, then reads prices, title, sales,
 * shipping, place, coupon and the cover count. Tapping the row toggles the description pictures,
 * and a recreated activity must still hold one set of them. An id ShopServer has no product for
 * must end with the loading view hidden and a 加载失败 toast.
 */
package com.galtenix.mx.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galtenix.mx.AppCase;
import com.galtenix.mx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailTest extends AppCase {

    @Test
    public void detailIsFilledFromTheServerAndItsPicturesOpenAndClose() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", "561040829");
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity activity = controller.get();
        View content = activity.findViewById(R.id.sv_content);
        View openDetail = activity.findViewById(R.id.ll_open_detail);
        // Both views turn visible only after the detail answer arrives, so waiting on them avoids
        // reading empty labels.
        await(() -> content.getVisibility() == View.VISIBLE && openDetail.getVisibility() == View.VISIBLE);

        // The price is split at the decimal point: 342.76 shows as "342" in tv_price_1 and ".76"
        // in tv_price_2.
        assertEquals("342", text(activity, R.id.tv_price_1));
        assertEquals(".76", text(activity, R.id.tv_price_2));
        TextView origin = activity.findViewById(R.id.tv_price_origin);
        assertEquals("¥389.50", origin.getText().toString());
        // The original price must be drawn struck through, so the test checks the paint's
        // strike-through bit.
        assertTrue((origin.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(text(activity, R.id.tv_title).endsWith("手撕牛肉干麻辣味"));
        assertEquals("15975人购买", text(activity, R.id.tv_sales));
        assertEquals("不包邮", text(activity, R.id.tv_post));
        assertEquals("四川 成都", text(activity, R.id.tv_place));
        assertEquals("8.8元优惠券", text(activity, R.id.tv_coupon_num));
        // The carousel's pager is its first child. ShopServer's detail route always sends three
        // cover URLs, so the adapter holds 3 pages.
        ViewPager covers = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, covers.getAdapter().getCount());

        ViewGroup pictures = activity.findViewById(R.id.ll_desc_pics);
        openDetail.performClick();
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // Exactly one child means each description picture was added once, not once per tap.
        assertEquals(1, pictures.getChildCount());
        openDetail.performClick();
        assertEquals(View.GONE, pictures.getVisibility());

        // a recreated screen, as on rotation, shows the kept pictures once
        ProductDetailActivity again = controller.recreate().get();
        // The half-second wait lets any reload after recreate finish. A count of 1, not 2, means
        // the kept pictures are not appended again.
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ll_desc_pics)).getChildCount());
    }

    @Test
    public void aProductTheServerDoesNotKnowEndsTheLoadingWithAMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("productId", "0");
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    private static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
