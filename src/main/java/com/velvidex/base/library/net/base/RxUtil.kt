/*
 * Subscribes request Observables on the IO scheduler and delivers their results on the Android
 * main thread.
 */
package com.velvidex.base.library.net.base

import android.util.Log
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtil {
    /**
     * Extension form: the caller's Observer receives onError and onComplete as well as results.
     */
    fun <T> Observable<T>.rx(observer: Observer<T>) {
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Same threading; only the result is handed on, a request error is logged.
     */
    fun <T> rx(observable: Observable<T>, onNext: (T) -> Unit) {
        // onNext is the only callback the caller supplies, so after an error nothing reaches the
        // caller.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onNext(it) }, { Log.e("HttpRequest", "request error: $it") })
    }
}
