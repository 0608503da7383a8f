/*
 * Keeps one serialized PublishSubject per key, which either subscribe or post creates on first use
 * and which stays in the map for as long as the process runs. A post reaches only consumers
 * subscribed before it, because a PublishSubject does not replay earlier values. Errors in a
 * stream are printed rather than thrown.
 */
package com.king.common.bus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts values by key: a post reaches every consumer subscribed under that key, on the posting
 * thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    private final Map<Object, Subject<Object>> subjects = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public Disposable subscribe(Object key, Consumer consumer) {
        // The returned Disposable is the only way to stop receiving events, so callers keep it and
        // dispose it.
        return subject(key).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void post(Object key, Object value) {
        subject(key).onNext(value);
    }

    /**
     * Synchronized so that two threads asking for a new key get the same subject.
     */
    private synchronized Subject<Object> subject(Object key) {
        Subject<Object> subject = subjects.get(key);
        if (subject == null) {
            // toSerialized keeps posts from different threads from calling onNext at the same
            // time.
            subject = PublishSubject.create().toSerialized();
            subjects.put(key, subject);
        }
        return subject;
    }
}
