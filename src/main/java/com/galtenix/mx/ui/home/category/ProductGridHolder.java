/*
 * Fills one grid row with two product views and passes taps on either view to the adapter's click
 * listener, together with the product shown there.
 */
package com.galtenix.mx.ui.home.category;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.widget.ProductGridView;

public class ProductGridHolder extends RecyclerView.ViewHolder {

    private ProductGridView leftView;
    private ProductGridView rightView;

    public ProductGridHolder(View itemView) {
        super(itemView);
        leftView = itemView.findViewById(R.id.view_left);
        rightView = itemView.findViewById(R.id.view_right);
    }

    /**
     * Holders are reused across rows, so each bind replaces the click listeners and sets the right
     * view's visibility again.
     */
    public void setData(final Product leftProduct, final Product rightProduct, final ProductGridAdapter.IOnProductClickListener listener) {
        leftView.setData(leftProduct);
        // The listener captures this bind's left product, so a tap reports the product shown now
        // and not one from an earlier bind.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClickProduct(leftProduct);
                }
            }
        });
        if (null == rightProduct) {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row layout.
            rightView.setVisibility(View.INVISIBLE);
        } else {
            // Needed because a reused holder may have hidden this view while it showed a row with
            // a single product.
            rightView.setVisibility(View.VISIBLE);
            rightView.setData(rightProduct);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onClickProduct(rightProduct);
                    }
                }
            });
        }
    }
}
