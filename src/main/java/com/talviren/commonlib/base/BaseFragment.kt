package com.talviren.commonlib.base

import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * Fragment 基类（带 RxLifecycle 生命周期绑定）
 */
open class BaseFragment : RxFragment()
