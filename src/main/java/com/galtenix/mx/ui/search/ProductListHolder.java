/*
 * Fills one product row from a Product: a rounded main image, a title led by a platform icon,
 * monthly sales, a coupon or discount badge, a struck-through original price and the coupon price
 * split into whole and fractional parts. Views are found once in the constructor and rewritten on
 * every setData call, because the holder is reused for other positions.
 */
package com.galtenix.mx.ui.search;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtenix.mx.GlideRoundTransform;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.listener.IOnProductClickListener;
import com.galtenix.mx.widget.CenterImageSpan;

import java.math.BigDecimal;

public class ProductListHolder extends RecyclerView.ViewHolder {

    private ImageView ivProduct;
    private TextView tvTitle;
    private TextView tvCoupon;
    private TextView tvPrice1;
    private TextView tvPrice2;
    private TextView tvSales;
    private TextView tvPriceOrigin;

    public ProductListHolder(@NonNull View itemView) {
        super(itemView);

        ivProduct = itemView.findViewById(R.id.iv_product);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvCoupon = itemView.findViewById(R.id.tv_coupon);
        tvPrice1 = itemView.findViewById(R.id.tv_price_1);
        tvPrice2 = itemView.findViewById(R.id.tv_price_2);
        tvSales = itemView.findViewById(R.id.tv_sales);
        tvPriceOrigin = itemView.findViewById(R.id.tv_price_origin);
    }

    public void setData(final Product product, final IOnProductClickListener listener) {
        // Rounds all four corners by 8; the placeholder drawable shows until the image loads.
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(8, GlideRoundTransform.CornerType.ALL));
        Glide.with(itemView.getContext()).load(product.itemMainImg).placeholder(R.drawable.bg_product_round).apply(options).into(ivProduct);
        tvTitle.setText(getTitle(product.itemName, product.platformType));
        tvSales.setText("月销" + product.itemMonthSale);

        // An isZk of 1 shows couponValueNum followed by the discount string on the discount
        // background; any other value puts the currency string before it on the coupon background.
        if (product.isZk == 1) {
            tvCoupon.setText(product.couponValueNum + itemView.getResources().getString(R.string.title_discount));
            tvCoupon.setBackgroundResource(R.drawable.bg_discount);
        } else {
            tvCoupon.setText(itemView.getResources().getString(R.string.text_rmb) + product.couponValueNum);
            tvCoupon.setBackgroundResource(R.drawable.bg_coupon);
        }

        tvPriceOrigin.setText(itemView.getContext().getResources().getString(R.string.text_rmb) + product.itemPrice);
        tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvPrice1.setText("" + (int) Math.floor(Double.valueOf(product.couponPrice)));
        // For couponPrice 12.5, floor gives 12 for tvPrice1; the fraction 0.5 prints as "0.5", and
        // dropping its first character leaves ".5" for tvPrice2, while a whole price of 12 yields
        // ".0".
        double fraction = new BigDecimal(product.couponPrice).subtract(BigDecimal.valueOf(Math.floor(Double.valueOf(product.couponPrice)))).doubleValue();
        tvPrice2.setText(String.valueOf(fraction).substring(1));

        // Set on every bind so a reused row reports its current product; a null listener makes the
        // click do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickProduct(product);
                }
            }
        });
    }

    private Spanned getTitle(String title, int platform) {
        // Index 0 holds the icon span; a second space separates icon and text unless the title
        // opens with a full-width bracket.
        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
        if (!title.startsWith("【") && !title.startsWith("（")) {
            ssb.append(" ");
        }
        ssb.append(title);

        // Platform 1 picks ic_tm and any other value ic_tb; bounds come from the intrinsic size
        // because CenterImageSpan positions the icon by its bounds' bottom.
        Drawable drawable = itemView.getContext().getDrawable((platform == 1) ? R.drawable.ic_tm : R.drawable.ic_tb);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenterImageSpan span = new CenterImageSpan(drawable);
        ssb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
