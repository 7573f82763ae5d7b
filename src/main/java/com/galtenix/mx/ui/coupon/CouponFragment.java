/*
 * Shows a pageable list of products from GuessLikeRequest with pull-to-refresh and automatic
 * load-more, and opens ProductDetailActivity for a tapped product. initViews wires the
 * RecyclerView, adapter and SmartRefreshLayout; lazyInit shows the loading dialog and makes the
 * first request. Every load goes through requestData, which sends the current pageNo. On success,
 * page 1 replaces the accumulated list and later pages append to it, and pageNo advances only
 * after a full page. The refresh listener resets pageNo to 1 before requesting, while the
 * load-more listener requests whatever pageNo already holds.
 */
package com.galtenix.mx.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Product;
import com.galtenix.mx.listener.IOnProductClickListener;
import com.galtenix.mx.request.GuessLikeRequest;
import com.galtenix.mx.tools.ListUtil;
import com.galtenix.mx.tools.network.MError;
import com.galtenix.mx.tools.network.RequestManager;
import com.galtenix.mx.ui.base.BaseFragment;
import com.galtenix.mx.ui.search.ProductDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends BaseFragment {
    private RecyclerView rvProduct;
    private GuessLikeListAdapter productListAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page the next request asks for: 1 on first load and after each pull-to-refresh, raised by
     * one only after a page of at least 20 items.
     */
    private int pageNo = 1;
    /**
     * All loaded pages in order; this same instance is handed to the adapter, so clearing or
     * appending here and then calling setData redraws it.
     */
    private List<Product> list = new ArrayList<>();

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        rvProduct = parent.findViewById(R.id.rv_product);
        refreshLayout = parent.findViewById(R.id.refresh);
        productListAdapter = new GuessLikeListAdapter();
        productListAdapter.setOnProductClickListener(new IOnProductClickListener() {
            @Override
            public void onClickProduct(Product product) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("productId", product.productId);
                startActivity(intent);
            }
        });
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvProduct.setHasFixedSize(true);
        rvProduct.setAdapter(productListAdapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                requestData();
            }
        });
        // A finish duration of 0 makes the footer leave its loading state without lingering after
        // each load-more.
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setFinishDuration(0));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNo is not touched here; the previous success already moved it past the last
                // full page.
                requestData();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void lazyInit(View parent, Bundle savedInstanceState) {
        // Only this first load shows the dialog; both callbacks hide it, so later refreshes and
        // load-mores just call hide again.
        showLoadingDialog();
        requestData();
    }

    private void requestData() {
        GuessLikeRequest request = new GuessLikeRequest();
        request.pageNo = pageNo;
        RequestManager.instance().get(request, new RequestManager.OnResponse<ArrayList<Product>>() {
            @Override
            public void success(ArrayList<Product> response, String msg) {
                hideLoadingDialog();
                // Page 1 means a first load or a refresh, so earlier items are dropped. Example:
                // page 1 returns 20 items and pageNo becomes 2; load-more then fetches page 2 and
                // gets 7, so the list holds 27 and no more data is signalled.
                if (pageNo == 1) {
                    list.clear();
                }

                list.addAll(response);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // setData gets the same list object each time and redraws all rows.
                    productListAdapter.setData(list);
                }

                // a page shorter than 20 items means there is nothing more to load
                if (ListUtil.isEmpty(response) || response.size() < 20) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Only a full page advances pageNo, so a short page leaves it unchanged.
                    pageNo ++;
                }

            }

            @Override
            public void failure(MError error) {
                // The dialog, the refresh header and the load-more footer end; list and pageNo are
                // left as they were.
                hideLoadingDialog();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
