/*
 * Keeps the three bottom-navigation pages in a fixed array indexed 0 to 2. Each fragment is
 * created only when it is first shown, and a page switch hides every other added fragment in the
 * same transaction. Fragments are tagged "page0" to "page2", so after recreation onCreate finds
 * them again and reselects the one that was not hidden. The third page needs a logged-in account;
 * otherwise selecting it opens LoginActivity and the selection is refused. Any EventModel from
 * EventBus drops the cached third page so it is built again, and onDestroy undoes the
 * registration.
 */
package com.galtenix.mx

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.galtenix.mx.constant.EventModel
import com.galtenix.mx.ui.base.BaseActivity
import com.galtenix.mx.ui.coupon.CouponFragment
import com.galtenix.mx.ui.home.HomeFragment
import com.galtenix.mx.ui.me.LoginActivity
import com.galtenix.mx.ui.me.MeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 首页、领券、我的 three pages under a bottom navigation.
 */
class MainActivity : BaseActivity() {

    private val pages = arrayOfNulls<Fragment>(3)
    /**
     * Stays -1 until the first showPage; onEvent reads it to rebuild the third page at once only
     * when that page is on screen.
     */
    private var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> showPage(0)
                R.id.navigation_coupon -> showPage(1)
                // 我的 is for a logged-in user
                else -> if (MXApplication.instance().accountInfoStore().isLogin) {
                    showPage(2)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                    // Returning false keeps the previous tab selected, which MainActivityTest
                    // checks.
                    return@setOnNavigationItemSelectedListener false
                }
            }
            true
        }
        EventBus.getDefault().register(this)
        // after a recreation the fragment manager brings the pages back, the selected one shown
        pages.indices.forEach { pages[it] = supportFragmentManager.findFragmentByTag("page$it") }
        // On a first start nothing is restored, so indexOfFirst gives -1 and coerceAtLeast turns
        // it into page 0.
        showPage(pages.indexOfFirst { it?.isHidden == false }.coerceAtLeast(0))
    }

    private fun showPage(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        pages.forEach { page -> if (page != null && page != pages[index]) transaction.hide(page) }
        val page = pages[index] ?: when (index) {
            0 -> HomeFragment()
            1 -> CouponFragment()
            else -> MeFragment()
        }.also {
            pages[index] = it
            transaction.add(R.id.container, it, "page$index")
        }
        transaction.show(page).commitNowAllowingStateLoss()
        // BaseFragment loads its page only once it is told that it is visible
        page.userVisibleHint = true
        current = index
    }

    /**
     * 1000 after login, 1001 after logout: the Me page is built again from the stored account.
     */
    @Subscribe
    fun onEvent(event: EventModel) {
        val me = pages[2] ?: return
        supportFragmentManager.beginTransaction().remove(me).commitNowAllowingStateLoss()
        pages[2] = null
        if (current == 2) {
            showPage(2)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
