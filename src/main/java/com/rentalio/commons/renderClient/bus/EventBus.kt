package com.rentalio.commons.renderClient.bus

import io.reactivex.Observable

/**
 * The reader event bus as FixedEpubFragment and ReflowablePlayerFragment see it (see RxBus).
 */
interface EventBus {
    fun toObservable(): Observable<Any>
    fun asObservable(): Observable<Any>

    companion object {
        @JvmStatic
        fun getInstance(): EventBus = RxBus.create()
    }
}
