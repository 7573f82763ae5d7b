/*
 * Inflates the layout named by getLayoutId and passes it to initViews at once, but holds back
 * lazyInit until the fragment is both created and marked visible. Both view creation and
 * setUserVisibleHint call lazyLoad, which checks the isCreated, hasLoaded and isVisibleToUser
 * flags together. Whichever of the two events comes last therefore triggers lazyInit.
 */
package com.galtenix.mx.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.galtenix.mx.R
import com.galtenix.mx.widget.LoadingDialog

abstract class BaseFragment : Fragment() {

    private var contentView: View? = null

    private var isCreated = false
    private var hasLoaded = false
    private var isVisibleToUser = false

    private var loadingDialog: LoadingDialog? = null

    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity, R.style.CustomDialog)
        }
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        init(view, savedInstanceState)
        // init stored the inflated view in contentView, so this returns that same view.
        return contentView
    }

    private fun init(view: View, savedInstanceState: Bundle?) {
        isCreated = true
        contentView = view
        initViews(view, savedInstanceState)

        lazyLoad(view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        lazyLoad(contentView, null)
    }

    /**
     * Runs lazyInit at most once per created view. If setUserVisibleHint is never called with
     * true, isVisibleToUser stays false and lazyInit never runs.
     */
    private fun lazyLoad(view: View?, savedInstanceState: Bundle?) {
        if (isVisibleToUser && !hasLoaded && isCreated) {
            lazyInit(view!!, savedInstanceState)
            hasLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both flags lets lazyInit run again for the next view once that view becomes
        // visible.
        isCreated = false
        hasLoaded = false
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(view: View, savedInstanceState: Bundle?)

    abstract fun lazyInit(view: View, savedInstanceState: Bundle?)
}
