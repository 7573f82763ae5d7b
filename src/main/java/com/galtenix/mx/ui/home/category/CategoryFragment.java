/*
 * Shows one category's products in a list with two products per row, and fetches more pages when
 * the user scrolls past the end. The category id is stored in the fragment arguments. Both the
 * first request and each load-more request read it back and ask the view model for the next page.
 * The view model's product LiveData fills the list, hides the spinner and ends the footer's
 * loading state. Its isAll LiveData switches the footer to its no-more-data state. Tapping a
 * product opens the detail screen with that product's id.
 */
package com.galtenix.mx.ui.home.category;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.ui.base.BaseFragment;
import com.galtenix.mx.ui.search.ProductDetailActivity;

import java.util.List;

public class CategoryFragment extends BaseFragment {

    /**
     * Stores the id under the "categoryId" argument key, which the load-more listener and lazyInit
     * read back. An instance built without this factory has no arguments to read.
     */
    public static CategoryFragment newInstance(String categoryId) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);

        return fragment;
    }

    private RecyclerView recyclerView;

    private ProductGridAdapter adapter;

    private CategoryProductViewModel productViewModel;

    private ContentLoadingProgressBar loading;
    private SmartRefreshLayout refreshLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        loading = rootView.findViewById(R.id.loading);
        recyclerView = rootView.findViewById(R.id.rv_category);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-down refresh is off, so scrolling to the footer is the only gesture that triggers
        // requests.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        // A finish duration of zero removes the footer's pause after each page finishes loading.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setFinishDuration(0));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Each call fetches the view model's current page and appends it to the list. It
                // relies on productViewModel, which is assigned further down in this method.
                productViewModel.requestData(getArguments().getString("categoryId"));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        adapter = new ProductGridAdapter();
        adapter.setOnProductClickListener(new ProductGridAdapter.IOnProductClickListener() {
            @Override
            public void onClickProduct(Product product) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", product.productId);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        // Scoped to this fragment, so the accumulated list and the page counter survive
        // configuration changes.
        productViewModel = ViewModelProviders.of(this).get(CategoryProductViewModel.class);
        productViewModel.getProductList().observe(this, new Observer<List<Product>>() {
            @Override
            public void onChanged(List<Product> products) {
                // The same callback runs for the first page, for later pages and for failures. So
                // whichever result arrives, the spinner is hidden and the footer stops its loading
                // state.
                loading.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.finishLoadMore();
                adapter.setData(products);
            }
        });
        productViewModel.getIsAll().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Once the view model reports an empty page, the footer stops offering to load
                // more.
                refreshLayout.setNoMoreData(aBoolean);
            }
        });
    }

    @Override
    public void lazyInit(View rootView, Bundle savedInstanceState) {
        Log.d("CategoryFragment", getArguments().getString("categoryId"));
        productViewModel.requestData(getArguments().getString("categoryId"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_category;
    }
}
