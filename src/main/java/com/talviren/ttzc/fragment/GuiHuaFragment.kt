/*
 * Shows a fixed layout for the first home tab; it loads no data and keeps no state.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R

/**
 *  规划（首页第一个tab）
 */
class GuiHuaFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guihua, container, false)
    }
}
