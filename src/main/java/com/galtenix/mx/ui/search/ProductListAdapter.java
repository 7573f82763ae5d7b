/*
 * Feeds a RecyclerView with product rows: setData swaps in a list and redraws everything,
 * onCreateViewHolder inflates one row layout per holder, and onBindViewHolder hands the product at
 * each position, together with the current click listener, to the holder that fills the views.
 */
package com.galtenix.mx.ui.search;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.listener.IOnProductClickListener;
import com.galtenix.mx.tools.ListUtil;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> products;
    private IOnProductClickListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ProductListHolder) holder).setData(products.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return ListUtil.sizeOfList(products);
    }

    /**
     * Keeps the given list reference and calls notifyDataSetChanged, so every visible row is
     * rebound against the new list.
     */
    public void setData(List<Product> data) {
        this.products = data;
        this.notifyDataSetChanged();
    }

    public void setOnProductClickListener(IOnProductClickListener listener) {
        this.listener = listener;
    }
}
