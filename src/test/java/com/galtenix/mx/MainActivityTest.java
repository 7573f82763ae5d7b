/*
 * Robolectric tests of MainActivity's bottom navigation, run against AppCase's replacement server.
 * The first test checks that start shows HomeFragment and the coupon tab swaps in CouponFragment.
 * With no logged-in account, the third tab must start LoginActivity and leave the coupon tab
 * selected. The second test recreates the activity after choosing the coupon tab, then counts
 * fragments to prove the restored pages are reused by tag rather than added again, with only the
 * coupon page visible.
 */
package com.galtenix.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.galtenix.mx.ui.coupon.CouponFragment;
import com.galtenix.mx.ui.home.HomeFragment;
import com.galtenix.mx.ui.me.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppCase {

    @Test
    public void startShowsThreePagesAndMeAsksLoggedOutUserToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(3, nav.getMenu().size());
        assertTrue(shown(activity) instanceof HomeFragment);

        nav.setSelectedItemId(R.id.navigation_coupon);
        assertTrue(shown(activity) instanceof CouponFragment);

        nav.setSelectedItemId(R.id.navigation_me);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.navigation_coupon, nav.getSelectedItemId());
        assertFalse(MXApplication.instance().accountInfoStore().isLogin());
    }

    @Test
    public void recreatedScreenShowsTheSelectedPageOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BottomNavigationView nav = controller.get().findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_coupon);

        MainActivity activity = controller.recreate().get();
        int visible = 0;
        int homes = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            visible += fragment.isVisible() ? 1 : 0;
            homes += fragment instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, visible);
        assertTrue(shown(activity) instanceof CouponFragment);
        // A second HomeFragment would mean onCreate added a new page instead of finding the
        // restored "page0".
        assertEquals(1, homes);
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in R.id.container count, so any hosted elsewhere are ignored; null
            // means none is visible.
            if (fragment.isVisible() && fragment.getId() == R.id.container) {
                return fragment;
            }
        }
        return null;
    }
}
