// Stand-in for MVPArms (not served by the registries): ends a stream when the view (a support activity or
// fragment) is destroyed, on rxlifecycle2.
package com.jess.arms.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import com.jess.arms.mvp.IView;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import io.reactivex.subjects.BehaviorSubject;

public final class RxLifecycleUtils {
    public static <T> LifecycleTransformer<T> bindToLifecycle(IView view) {
        BehaviorSubject<Lifecycle.Event> events = BehaviorSubject.create();
        Lifecycle lifecycle = ((LifecycleOwner) view).getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) events.onNext(Lifecycle.Event.ON_DESTROY);
        else lifecycle.addObserver((GenericLifecycleObserver) (owner, event) -> events.onNext(event));
        return RxLifecycle.bindUntilEvent(events, Lifecycle.Event.ON_DESTROY);
    }
}
