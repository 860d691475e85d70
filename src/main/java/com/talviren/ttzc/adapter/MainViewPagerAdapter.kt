/*
 * Serves a fixed list of fragments to a ViewPager and takes each tab title from the matching entry
 * of titles, reading both lists by the same position.
 */
package com.talviren.ttzc.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.talviren.ttzc.entity.toggle.ShiJieTabBean

class MainViewPagerAdapter(val titles:List<ShiJieTabBean.DataBean.RootStrusBean>, val data:List<Fragment>, fm: FragmentManager):FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * titles must hold an entry for every fragment position.
     */
    override fun getPageTitle(position: Int): String? {
        return titles[position].title
    }
}
