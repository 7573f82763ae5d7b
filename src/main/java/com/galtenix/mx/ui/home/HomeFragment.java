/*
 * Builds the home screen: a pull-to-refresh container, an auto-playing image banner, a row of
 * advertisement tiles, two search entry points and a tab strip paired with a ViewPager of
 * CategoryFragment pages. onViewCreated wires the views first, then obtains HomeViewModel and
 * observes its two LiveData values: the category list rebuilds tabs and pages, and the
 * advertisement response fills the banner and the tile row. Pull-to-refresh asks the view model to
 * reload, and the category observer ends the refresh. Banner and tile taps open BaseWebActivity
 * with a URL; the search views open SearchActivity.
 */
package com.galtenix.mx.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galtenix.mx.GlideRoundTransform;
import com.galtenix.mx.R;
import com.galtenix.mx.bean.Category;
import com.galtenix.mx.bean.HomeBanner;
import com.galtenix.mx.constant.MXKey;
import com.galtenix.mx.response.HomeAdvResponse;
import com.galtenix.mx.tools.ListUtil;
import com.galtenix.mx.tools.device.DimenUtil;
import com.galtenix.mx.ui.base.BaseWebActivity;
import com.galtenix.mx.ui.home.category.CategoryFragment;
import com.galtenix.mx.ui.search.SearchActivity;
import com.galtenix.mx.widget.AnimationViewPager;
import com.galtenix.mx.widget.CategoryTab;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private HomeViewModel homeViewModel;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rlBanner;
    private Banner banner;
    private TextView tvSearch;
    private LinearLayout llSearchContent;
    private LinearLayout llSearch;
    private TabLayout tabCategory;
    private AnimationViewPager vpCategory;
    private List<CategoryFragment> fragmentList = new ArrayList<>();
    private LinearLayout llAdv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Log.d("HomeFragment", "onViewCreated......");
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The listener reads homeViewModel only when it fires, after the assignment
                // further down; the category observer calls finishRefresh once the result arrives.
                homeViewModel.requestData();
            }
        });
        rlBanner = root.findViewById(R.id.rl_banner);
        banner = root.findViewById(R.id.banner);
        tabCategory = root.findViewById(R.id.tab_category);
        vpCategory = root.findViewById(R.id.vp_category);
        tvSearch = root.findViewById(R.id.tv_search);
        llSearchContent = root.findViewById(R.id.ll_search_content);
        llSearch = root.findViewById(R.id.ll_search);
        llAdv = root.findViewById(R.id.ll_adv);
        tvSearch.setOnClickListener(this);
        llSearchContent.setOnClickListener(this);

        // Pages turn by themselves every 5000 milliseconds; start at the end applies these
        // settings together with the image loader.
        banner.setDelayTime(5000);
        banner.isAutoPlay(true);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // getBannerUrl returns null for positions without loaded banner data, so such taps
                // open nothing, as do banners with an empty URL.
                if (!TextUtils.isEmpty(homeViewModel.getBannerUrl(position))) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra(MXKey.KEY_URL, homeViewModel.getBannerUrl(position));
                    startActivity(intent);
                }
            }
        });
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.transform(new GlideRoundTransform(8, GlideRoundTransform.CornerType.ALL));
                // path is one of the pic strings passed to banner.update, hence the cast; each
                // image gets GlideRoundTransform with 8 on all corners.
                Glide.with(context).load((String) path).apply(requestOptions).into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                ImageView imageView = new ImageView(context);
                // Equal left and right padding of margin_12 insets each page's image horizontally.
                imageView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_12), 0,
                        getResources().getDimensionPixelSize(R.dimen.margin_12), 0);
                return imageView;
            }
        });
        banner.start();
        tabCategory.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((CategoryTab) tab.getCustomView()).setSelected(true);
                if (vpCategory.getCurrentItem() != tab.getPosition()) {
                    vpCategory.setCurrentItem(tab.getPosition(), true);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((CategoryTab) tab.getCustomView()).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // ViewPager treats a limit below 1 as 1, so one page on each side of the current one still
        // stays loaded.
        vpCategory.setOffscreenPageLimit(0);
        // This adapter shares fragmentList, which is empty until the first category result
        // arrives.
        vpCategory.setAdapter(new HomePageAdapter(getChildFragmentManager(), fragmentList));
        vpCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {

            }

            @Override
            public void onPageSelected(int position) {
                // This mirrors the tab listener's check: each side acts only when the other
                // differs, so a tap or a swipe causes one selection on each side instead of an
                // endless back and forth.
                if (tabCategory.getSelectedTabPosition() != position) {
                    tabCategory.getTabAt(position).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // data observe
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Observing with the view lifecycle means a recreated view receives the latest value
        // again, and destroyed views stop receiving updates.
        homeViewModel.mCategoryList.observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                // Runs after every category response, success or failure, because failure
                // republishes the current value, so the refresh always ends here.
                refreshLayout.finishRefresh();
                CategoryTab categoryTab;
                tabCategory.removeAllTabs();
                // Old category fragments are removed and committed immediately before the new
                // adapter is set. Otherwise FragmentPagerAdapter would find them by their position
                // tags and show stale pages instead of asking for new ones.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment fragment : fragmentList) {
                    transaction.remove(fragment);
                }
                transaction.commitNow();
                fragmentList.clear();
                // With no categories, the tabs and pages are removed but the adapter is not
                // replaced.
                if (!ListUtil.isEmpty(categories)) {
                    for (Category category : categories) {
                        categoryTab = new CategoryTab(getActivity(), category.categoryName);
                        tabCategory.addTab(tabCategory.newTab().setCustomView(categoryTab));
                        fragmentList.add(CategoryFragment.newInstance(category.categoryId));
                    }
                    vpCategory.setAdapter(new HomePageAdapter(getChildFragmentManager(), fragmentList));
                }
            }
        });
        homeViewModel.mHomeBanners.observe(getViewLifecycleOwner(), new Observer<HomeAdvResponse>() {
            @Override
            public void onChanged(HomeAdvResponse homeAdvResponse) {
                List<String> banners = new ArrayList<>();
                // The banner is only made visible here, once at least one picture is present.
                if (ListUtil.sizeOfList(homeAdvResponse.bannerList) > 0) {
                    for (HomeBanner homeBanner : homeAdvResponse.bannerList) {
                        banners.add(homeBanner.pic);
                    }
                    banner.update(banners);

                    rlBanner.setVisibility(View.VISIBLE);
                }
                if (!ListUtil.isEmpty(homeAdvResponse.blockList)) {
                    llAdv.setVisibility(View.VISIBLE);
                    addAdvs(homeAdvResponse.blockList);
                } else {
                    llAdv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces the tile row with one square image per advertisement, in order, each opening its
     * toUrl in BaseWebActivity when tapped.
     */
    private void addAdvs(List<HomeBanner> advs) {
        llAdv.removeAllViews();
        for (int i = 0; i < advs.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setElevation(DimenUtil.dp2px(4));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Side length is (getScreenWidth() - dp2pxInt(56)) / 5 with integer division; if those
            // calls return 1080 and 168, each tile is 182 square.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((DimenUtil.getScreenWidth() - DimenUtil.dp2pxInt(56)) / 5, (DimenUtil.getScreenWidth() - DimenUtil.dp2pxInt(56)) / 5);
            // Every tile but the last gets a right margin of dp2pxInt(8), so no gap trails the
            // row.
            layoutParams.setMargins(0, 0, i == advs.size() - 1 ? 0 : DimenUtil.dp2pxInt(8), 0);
            imageView.setLayoutParams(layoutParams);
            Glide.with(getActivity()).load(advs.get(i).pic)
                    .placeholder(R.drawable.bg_product_round)
                    .into(imageView);
            // The click listener needs a final copy of i, since the loop variable keeps changing.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra(MXKey.KEY_URL, advs.get(index).toUrl);
                    startActivity(intent);
                }
            });
            llAdv.addView(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The search panel opens SearchActivity with a shared-element transition that pairs
        // llSearch and tvSearch with their transition names; tapping the search text opens it
        // without one. Both pass searchBanners, which is null until the search banner request has
        // succeeded.
        if (v == llSearchContent) {
            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra(MXKey.KEY_SEARCH_BANNER, homeViewModel.searchBanners);
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    new Pair<View, String>(llSearch,
                            getString(R.string.share_search)),
                    new Pair<View, String>(tvSearch,
                            getString(R.string.share_search_btn))).toBundle());
        } else if (v == tvSearch) {
            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra(MXKey.KEY_SEARCH_BANNER, homeViewModel.searchBanners);
            startActivity(intent);
        }
    }
}
