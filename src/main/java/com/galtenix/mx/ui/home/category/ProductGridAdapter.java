/*
 * Lays products out two per row. Row position p maps to list indices 2p and 2p+1, and both
 * products are handed to the row holder together with the click listener.
 */
package com.galtenix.mx.ui.home.category;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.tools.ListUtil;

import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Product> products;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductGridHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each row holds two products side by side
        int size = ListUtil.sizeOfList(products);
        Product leftProduct = null;
        // For row 2 of a 5-product list, index 4 gives the left product and index 5 is out of
        // range. The right product therefore stays null, and the holder hides its view.
        int index = 2 * position;
        if (size > index) {
            leftProduct = products.get(index);
        }
        index++;
        Product rightProduct = null;
        if (ListUtil.sizeOfList(products) > index) {
            rightProduct = products.get(index);
        }
        ((ProductGridHolder) holder).setData(leftProduct, rightProduct, listener);
    }

    @Override
    public int getItemCount() {
        // Rounds up so an odd last product gets its own row: 5 products give ceil(2.5) = 3 rows,
        // and 4 products give 2 rows.
        return (int) Math.ceil(ListUtil.sizeOfList(products) / 2.0);
    }

    /**
     * Keeps the given list reference and redraws every row. The fragment passes the view model's
     * collected list here.
     */
    public void setData(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public interface IOnProductClickListener {
        void onClickProduct(Product product);
    }

    /**
     * Handed to each holder when a row is bound. Taps on rows bound while it is null are ignored.
     */
    private IOnProductClickListener listener;
    public void setOnProductClickListener(IOnProductClickListener listener) {
        this.listener = listener;
    }
}
