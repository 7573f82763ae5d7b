/*
 * Shows products in rows inflated from item_product_list_guess_like and bound through
 * ProductListHolder, which receives the product at each position together with the click listener.
 * The adapter keeps the list it is given by reference and redraws every row whenever setData swaps
 * it.
 */
package com.galtenix.mx.ui.coupon;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.listener.IOnProductClickListener;
import com.galtenix.mx.tools.ListUtil;
import com.galtenix.mx.ui.search.ProductListHolder;

import java.util.List;

public class GuessLikeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> products;
    private IOnProductClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductListHolder holder = new ProductListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list_guess_like, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is created as a ProductListHolder in onCreateViewHolder, so this cast holds
        // for all rows.
        ProductListHolder productListHolder = (ProductListHolder) holder;
        productListHolder.setData(products.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return ListUtil.sizeOfList(products);
    }

    public void setData(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void setOnProductClickListener(IOnProductClickListener listener) {
        // The listener is handed over at bind time, so rows already bound keep the previous one
        // until they are rebound.
        this.listener = listener;
    }

}
