package com.velvidex.base.library.net.base

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {
    /**
     * Runs the upstream on the IO scheduler and delivers results on the Android main thread.
     */
    fun <T> Observable<T>.rx(observer: Observer<T>) {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
