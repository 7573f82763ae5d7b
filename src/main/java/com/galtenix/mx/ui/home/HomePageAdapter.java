/*
 * Supplies one CategoryFragment per page from a list shared with its creator, so the page count
 * follows that list's size. Because destroyItem is empty, the base class never detaches pages that
 * leave the offscreen window. clear removes, in one immediate commit, every fragment the
 * FragmentManager holds under the tags FragmentPagerAdapter gives this container's pages.
 */
package com.galtenix.mx.ui.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.galtenix.mx.tools.ListUtil;
import com.galtenix.mx.ui.home.category.CategoryFragment;

import java.util.List;

public class HomePageAdapter extends FragmentPagerAdapter {
    private List<CategoryFragment> fragments;
    private FragmentManager fm;
    private FragmentTransaction mCurTransaction;

    public HomePageAdapter(FragmentManager fm, List<CategoryFragment> fragments) {
        super(fm);
        // Kept here because clear needs the manager and the base class does not expose its own.
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return ListUtil.sizeOfList(fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    public void clear(ViewGroup container) {
        if (mCurTransaction == null) {
            mCurTransaction = fm.beginTransaction();
        }
        for (int i = 0; i < fragments.size(); i++) {
            final long itemId = getItemId(i);
            // Same tag form as FragmentPagerAdapter uses; getItemId defaults to the position, so
            // container id 5 and page 2 give android:switcher:5:2.
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = fm.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }
        // Commits at once, allowing state loss, then drops the transaction so the next clear
        // starts a fresh one.
        mCurTransaction.commitNowAllowingStateLoss();
        mCurTransaction = null;
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
