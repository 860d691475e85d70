/*
 * Both onViewCreated and setUserVisibleHint call tryLazyLoad, which loads only once the view
 * exists and the page is visible. For example, a ViewPager page built offscreen with the hint
 * false waits until a swipe sets the hint to true. Subclasses give the layout id, bind views in
 * intView and fetch in lazyLoad.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talviren.commonlib.base.BaseFragment

/**
 * ViewPager 里的懒加载 fragment：视图建好并且第一次对用户可见时才调用 lazyLoad()，只调一次。
 * 刷新、加载更多由子类自己再调 lazyLoad()
 */
abstract class LazyLoadFragment : BaseFragment() {

    private var isViewCreated = false
    /**
     * Never reset, so a view rebuilt after onDestroyView does not trigger another load.
     */
    private var isLoaded = false

    /**
     * 布局 id
     */
    abstract fun setContentView(): Int

    /**
     * 视图创建后初始化控件
     */
    abstract fun intView(view: View?)

    /**
     * 加载数据
     */
    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        intView(view)
        // 可见提示可能早于视图创建到达
        tryLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Keeps a later visibility change from loading while no view exists.
        isViewCreated = false
    }

    private fun tryLazyLoad() {
        if (isViewCreated && userVisibleHint && !isLoaded) {
            // Set before lazyLoad, so any later tryLazyLoad call is a no-op.
            isLoaded = true
            lazyLoad()
        }
    }
}
