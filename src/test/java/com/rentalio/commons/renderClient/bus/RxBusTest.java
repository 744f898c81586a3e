/*
 * Checks that an action sent through RxBus.create() reaches the observables of EventBus,
 * ReaderEventBus and RenderBus, and how RenderBus subscriptions are dropped. listen subscribes the
 * way the players do, observing on the main thread and collecting into a list. post sends only
 * while the bus has observers. Delivery is queued on the main looper, so each test idles the
 * Robolectric main looper before asserting. All subscriptions go into one CompositeDisposable,
 * which is cleared after each test.
 */
package com.rentalio.commons.renderClient.bus;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader event bus as ReaderEventPublisher sends on it and the players listen to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    /**
     * Holds every subscription made by listen; it is also what RenderBus.unsubscribe is given, and
     * tearDown clears it so subscriptions from one test do not remain for the next.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @After
    public void tearDown() {
        disposables.clear();
    }

    /** Subscribes the way the players do: observed on the main thread, collected into a list. */
    private List<Object> listen(Observable<Object> observable) {
        // Filled on the main thread when the looper runs, so the list stays empty until the test
        // idles the looper.
        final List<Object> received = new ArrayList<>();
        disposables.add(observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(Object o) {
                        received.add(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
        return received;
    }

    /** Sends as ReaderEventPublisher does: on RxBus.create(), only while someone observes. */
    private static void post(Object action) {
        // The first test passes only if the bus from create() delivers to subscribers of all four
        // observables.
        RxBus bus = RxBus.create();
        // Without observers the action is discarded, not kept for later; the second test relies on
        // this for its last post.
        if (bus.hasObservers()) {
            bus.send(action);
        }
    }

    @Test
    public void actionPostedOnRxBusReachesEveryPlayer() {
        List<Object> fixed = listen(EventBus.getInstance().asObservable());
        List<Object> reflowablePlayer = listen(EventBus.getInstance().toObservable());
        List<Object> reflowablePage = listen(ReaderEventBus.getInstance().toObservable());
        List<Object> bookReader = listen(RenderBus.getInstance().toObservable());

        Object action = new Object();
        post(action);
        // observeOn(mainThread) queues each delivery on the main looper, and idling the looper
        // runs the pending onNext calls.
        shadowOf(Looper.getMainLooper()).idle();

        // Each list must hold exactly one entry, and it must be the very instance posted, so no
        // player missed the action or got it twice.
        for (List<Object> received : new List[]{fixed, reflowablePlayer, reflowablePage, bookReader}) {
            assertEquals(1, received.size());
            assertSame(action, received.get(0));
        }
    }

    @Test
    public void bookReaderResubscribingHandlesEachActionOnceAndUnsubscribeDropsLaterActions() {
        RenderBus renderBus = RenderBus.getInstance();
        List<Object> first = listen(renderBus.toObservable());
        // BookReaderFragment.subscribeToBus: drop the earlier subscription, then subscribe again.
        assertTrue(renderBus.hasSubscription());
        // After unsubscribe the earlier subscription no longer receives, which is why first stays
        // empty below.
        renderBus.unsubscribe(disposables);
        List<Object> second = listen(renderBus.toObservable());

        post("one");
        shadowOf(Looper.getMainLooper()).idle();
        // first gets nothing and second gets one entry, so after resubscribing the action is
        // handled once, not twice.
        assertEquals(0, first.size());
        assertEquals(1, second.size());

        // onDestroy: after unsubscribing nothing observes, so the publisher drops what it posts.
        renderBus.unsubscribe(disposables);
        // The composite is empty, so no observer is left; the "two" posted next is dropped and
        // second still holds one entry.
        assertEquals(0, disposables.size());
        post("two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.size());
    }
}
