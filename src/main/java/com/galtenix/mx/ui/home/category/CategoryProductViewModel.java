/*
 * Fetches a category's products page by page and collects them into one list that is published to
 * observers. requestData appends the next page, and refresh starts again from the first page. Both
 * share the page counter, the collected list and the isAll flag. A page that arrives null or empty
 * marks the category as fully loaded. On failure the unchanged list is published again and the
 * counter is left alone, so the next call asks for the same page.
 */
package com.galtenix.mx.ui.home.category;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galtenix.mx.bean.Product;
import com.galtenix.mx.request.CategoryProductRequest;
import com.galtenix.mx.response.CategoryProductResponse;
import com.galtenix.mx.tools.ListUtil;
import com.galtenix.mx.tools.network.MError;
import com.galtenix.mx.tools.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryProductViewModel extends ViewModel {

    /**
     * Next page to request. It starts at 1 and advances only after a successful response.
     */
    private int dailyPageNo = 1;
    /**
     * Every page is appended to this one list, and the same object is published each time rather
     * than a copy.
     */
    private List<Product> allProducts = new ArrayList<>();
    private MutableLiveData<List<Product>> mProductList = new MutableLiveData<List<Product>>();
    private MutableLiveData<Boolean> isAll = new MutableLiveData<>();

    void requestData(final String categoryId) {
        CategoryProductRequest request = new CategoryProductRequest();
        request.categoryId = categoryId;
        request.dailyPageNo = dailyPageNo;
        RequestManager.instance().get(request, new RequestManager.OnResponse<CategoryProductResponse>() {
            @Override
            public void success(CategoryProductResponse response, String msg) {
                if (response == null || ListUtil.isEmpty(response.goodsList)) {
                    isAll.setValue(true);
                } else {
                    allProducts.addAll(response.goodsList);
                }
                mProductList.setValue(allProducts);
                // The counter advances even for an empty page. For example, pages 1 and 2 return
                // goods and page 3 returns none: isAll becomes true and the counter moves to 4.
                dailyPageNo++;
            }

            @Override
            public void failure(MError error) {
                // The same list is posted again, so observers end the load-more state.
                mProductList.setValue(allProducts);
            }
        });
    }

    void refresh(String categoryId) {
        // Clears the no-more-data state before the request, so the footer can load again
        // afterwards.
        isAll.setValue(false);
        dailyPageNo = 1;
        CategoryProductRequest request = new CategoryProductRequest();
        request.categoryId = categoryId;
        request.dailyPageNo = dailyPageNo;
        RequestManager.instance().get(request, new RequestManager.OnResponse<CategoryProductResponse>() {
            @Override
            public void success(CategoryProductResponse response, String msg) {
                // The old list is cleared only once the first page succeeds, so a failed refresh
                // keeps the previous products on screen.
                allProducts.clear();
                if (response == null || ListUtil.isEmpty(response.goodsList)) {
                    isAll.setValue(true);
                } else {
                    allProducts.addAll(response.goodsList);
                }
                mProductList.setValue(allProducts);
                dailyPageNo++;
            }

            @Override
            public void failure(MError error) {
                mProductList.setValue(allProducts);
            }
        });
    }

    LiveData<List<Product>> getProductList() {
        return mProductList;
    }

    LiveData<Boolean> getIsAll() {
        return isAll;
    }
}
