package com.sk.weichat.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import de.greenrobot.event.EventBus;

/**
 * Subscribes a screen to the app's events for as long as it lives.
 */
public class EventBusHelper {

    /**
     * An activity or fragment is unsubscribed again when it is destroyed, so the callers need no
     * unregister of their own.
     */
    public static void register(final Object subscriber) {
        // EventBus throws when the same subscriber is registered twice, so a second call returns
        // here. This also keeps a second destroy observer from being added.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        EventBus.getDefault().register(subscriber);
        // A subscriber that is not a LifecycleOwner stays registered until it unregisters itself.
        if (subscriber instanceof LifecycleOwner) {
            ((LifecycleOwner) subscriber).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (EventBus.getDefault().isRegistered(subscriber)) {
                        EventBus.getDefault().unregister(subscriber);
                    }
                }
            });
        }
    }
}
