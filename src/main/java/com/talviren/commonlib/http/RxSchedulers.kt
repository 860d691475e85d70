/*
 * Supplies a transformer for Observable.compose that runs upstream work on the io scheduler and
 * delivers results on the Android main thread, so subscribers may touch views.
 */
package com.talviren.commonlib.http

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 线程切换
 */
object RxSchedulers {

    /**
     * 在 io 线程订阅，在主线程接收结果
     */
    fun <T> io_main(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
