package com.rentalio.commons.renderClient.bus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The reader event bus as BookReaderFragment sees it (see RxBus).
 */
interface RenderBus {
    fun toObservable(): Observable<Any>
    fun hasSubscription(): Boolean
    fun unsubscribe(disposables: CompositeDisposable)

    companion object {
        @JvmStatic
        fun getInstance(): RenderBus = RxBus.create()
    }
}
