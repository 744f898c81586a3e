package com.rentalio.commons.renderClient.bus

import io.reactivex.Observable

/**
 * The reader event bus as ReflowablePageFragment sees it (see RxBus).
 */
interface ReaderEventBus {
    fun toObservable(): Observable<Any>

    companion object {
        @JvmStatic
        fun getInstance(): ReaderEventBus = RxBus.create()
    }
}
