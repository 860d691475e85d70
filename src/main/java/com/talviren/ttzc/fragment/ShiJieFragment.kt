/*
 * Loads a list of tabs for the string passed to newStance, then shows one ShiJieFragmentContent
 * page per tab in a ViewPager linked to a TabLayout. The string goes into the arguments bundle, is
 * read back in onViewCreated and handed to loadTabsInfo. A parsed response refills tabs and calls
 * setTablayout, which rebuilds fragments from tabs in the same order, so index i of both lists is
 * the same page. The request is bound to DESTROY, so its subscription ends when the fragment is
 * destroyed.
 */
package com.talviren.ttzc.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.http.RxSchedulers
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.MainViewPagerAdapter
import com.talviren.ttzc.entity.toggle.ShiJieTabBean
import com.talviren.ttzc.http.MyBaseObserver
import com.talviren.ttzc.http.MyHttpHelper
import com.talviren.ttzc.http.UrlData

import kotlinx.android.synthetic.main.fragment_shijie.*

import okhttp3.ResponseBody

class ShiJieFragment : BaseFragment() {
    companion object {
        /**
         * The string is stored under "parmers", the key onViewCreated reads back with a non-null
         * assertion, so a fragment built without this factory throws there.
         */
        fun newStance(parmers: String): ShiJieFragment {
            val shiJieFragment = ShiJieFragment()
            val bundle = Bundle()
            bundle.putString("parmers", parmers)
            shiJieFragment.arguments = bundle
            return shiJieFragment
        }
    }

    /**
     * Rebuilt by setTablayout from tabs, one entry per tab, in the same order.
     */
    val fragments: MutableList<Fragment> = mutableListOf()
    var tabs: MutableList<ShiJieTabBean.DataBean.RootStrusBean> = mutableListOf()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shijie, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion throws if the fragment was not created through newStance.
        val parmers = arguments!!.getString("parmers")
        loadTabsInfo(parmers)


    }

    private fun loadTabsInfo(parmers: String) {
        MyHttpHelper.mApi.getHttpData(UrlData.getShiJieTabsUrl(parmers))
            .compose(RxSchedulers.io_main())
            .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : MyBaseObserver<ResponseBody>(context!!, true) {
                override fun onHandlerSuccess(value: ResponseBody?) {
                    // The body is read once into a string, and the non-null assertion assumes
                    // success always carries a body.
                    val json = value!!.string()
                    val shiJieTabBean = Gson().fromJson(json, ShiJieTabBean::class.java)
                    // tabs is cleared for any parsed response, but the pager is rebuilt only when
                    // rootStrus has at least one entry.
                    if (shiJieTabBean != null) {
                        tabs.clear()
                        if (shiJieTabBean.data != null) {
                            if (shiJieTabBean.data.rootStrus.isNotEmpty()) {
                                tabs.addAll(shiJieTabBean.data.rootStrus)
                                setTablayout()
                            }
                        }
                    }
                }
            })
    }

    private fun setTablayout() {
        fragments.clear()
        for (tabBean in tabs) {
            fragments.add(ShiJieFragmentContent.newInstance(tabBean))
        }
        // Keeps the selected tab in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tlMain))
        viewPager.adapter = MainViewPagerAdapter(tabs, fragments, childFragmentManager)
        // Called after the adapter is set, so the TabLayout builds its tabs from that adapter.
        tlMain.setupWithViewPager(viewPager)


    }


}
