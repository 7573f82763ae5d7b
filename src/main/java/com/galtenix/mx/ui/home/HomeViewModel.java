/*
 * Loads the home screen's category list and advertising content and publishes them through
 * LiveData for HomeFragment to observe. requestData starts the category and advertisement requests
 * side by side. Only after the advertisement request succeeds does requestOtherBanners fetch the
 * search and me banner lists, which land in plain fields rather than LiveData. The constructor
 * calls requestData, so data starts loading as soon as the view model is created, and each
 * pull-to-refresh calls it again.
 */
package com.galtenix.mx.ui.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galtenix.mx.MXEnum;
import com.galtenix.mx.bean.Banner;
import com.galtenix.mx.bean.Category;
import com.galtenix.mx.request.BannerRequest;
import com.galtenix.mx.request.CategoryRequest;
import com.galtenix.mx.request.HomeAdvRequest;
import com.galtenix.mx.response.BannerResponse;
import com.galtenix.mx.response.CategoryResponse;
import com.galtenix.mx.response.HomeAdvResponse;
import com.galtenix.mx.tools.ListUtil;
import com.galtenix.mx.tools.network.MError;
import com.galtenix.mx.tools.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ViewModel {
    /**
     * Each success publishes a fresh list, empty when the response has none; a failure republishes
     * whatever is held, which is null before any success.
     */
    public MutableLiveData<List<Category>> mCategoryList = new MutableLiveData<>();
    public MutableLiveData<HomeAdvResponse> mHomeBanners = new MutableLiveData<>();
    /**
     * Plain fields, null until their own request succeeds, so a reader gets null before that and
     * gets no change notification after.
     */
    public ArrayList<Banner> searchBanners, meBanners;

    public HomeViewModel() {
        requestData();
    }

    public void requestData() {
        CategoryRequest categoryRequest = new CategoryRequest();
        RequestManager.instance().get(categoryRequest, new RequestManager.OnResponse<CategoryResponse>() {
            @Override
            public void success(CategoryResponse response, String msg) {
                List<Category> categories = new ArrayList<>();
                if (response != null && !ListUtil.isEmpty(response.categoryList)) {
                    categories.addAll(response.categoryList);
                }
                // Publishing even an empty list makes the observer clear the old tabs and pages.
                mCategoryList.setValue(categories);
            }

            @Override
            public void failure(MError error) {
                // The categories held so far are published again, which also ends the refresh.
                mCategoryList.setValue(mCategoryList.getValue());
            }
        });

        HomeAdvRequest homeAdvRequest = new HomeAdvRequest();
        RequestManager.instance().get(homeAdvRequest, new RequestManager.OnResponse<HomeAdvResponse>() {
            @Override
            public void success(HomeAdvResponse response, String msg) {
                // setValue may only run on the main thread, so this callback must arrive there.
                // The two extra banner requests start only after this success, and a failure here
                // sends neither.
                mHomeBanners.setValue(response);
                requestOtherBanners();
            }

            @Override
            public void failure(MError error) {

            }
        });
    }

    private void requestOtherBanners() {
        BannerRequest bannerRequest = new BannerRequest();
        bannerRequest.type = MXEnum.BannerType.SEARCH.getValue();
        RequestManager.instance().get(bannerRequest, new RequestManager.OnResponse<BannerResponse>() {
            @Override
            public void success(BannerResponse response, String msg) {
                searchBanners = response.banners;
            }

            @Override
            public void failure(MError error) {

            }
        });

        BannerRequest meBannerRequest = new BannerRequest();
        meBannerRequest.type = MXEnum.BannerType.ME.getValue();
        RequestManager.instance().get(meBannerRequest, new RequestManager.OnResponse<BannerResponse>() {
            @Override
            public void success(BannerResponse response, String msg) {
                meBanners = response.banners;
            }

            @Override
            public void failure(MError error) {

            }
        });
    }

    public String getBannerUrl(int position) {
        // Returns the toUrl of the banner at position, or null when nothing is loaded or the
        // position is past the list. Example: with 3 banners, position 2 gives the third URL and
        // position 3 gives null.
        if (mHomeBanners != null && mHomeBanners.getValue() != null &&
                mHomeBanners.getValue().bannerList != null &&
                ListUtil.sizeOfList(mHomeBanners.getValue().bannerList) > position) {
            return mHomeBanners.getValue().bannerList.get(position).toUrl;
        }
        return null;
    }
}
