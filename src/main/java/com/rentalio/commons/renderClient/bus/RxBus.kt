package com.rentalio.commons.renderClient.bus

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The one reader event bus. ReaderEventPublisher sends on it, and the players listen on it under
 * the names EventBus, ReaderEventBus and RenderBus, which all hand out this same instance.
 * Events are not replayed: only subscribers attached at send time receive them.
 */
class RxBus private constructor() : EventBus, ReaderEventBus, RenderBus {

    private val subject: PublishSubject<Any> = PublishSubject.create()

    fun send(event: Any) {
        subject.onNext(event)
    }

    fun hasObservers(): Boolean = subject.hasObservers()

    override fun toObservable(): Observable<Any> = subject

    override fun asObservable(): Observable<Any> = subject

    override fun hasSubscription(): Boolean = subject.hasObservers()

    /**
     * Disposes the caller's subscriptions; the composite stays usable for new ones.
     */
    override fun unsubscribe(disposables: CompositeDisposable) {
        disposables.clear()
    }

    companion object {
        private val instance = RxBus()

        /**
         * Returns the shared bus, not a new one, so that what is sent reaches the players.
         */
        @JvmStatic
        fun create(): RxBus = instance
    }
}
