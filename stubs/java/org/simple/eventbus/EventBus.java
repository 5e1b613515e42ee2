// Stand-in for the unserved simple EventBus library's EventBus: delivers posted events to @Subscriber methods by tag and type.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {

    static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private static final Map<Class<?>, Class<?>> BOXED = new HashMap<>();

    static {
        BOXED.put(boolean.class, Boolean.class);
        BOXED.put(byte.class, Byte.class);
        BOXED.put(char.class, Character.class);
        BOXED.put(short.class, Short.class);
        BOXED.put(int.class, Integer.class);
        BOXED.put(long.class, Long.class);
        BOXED.put(float.class, Float.class);
        BOXED.put(double.class, Double.class);
    }

    private final Map<Object, List<Subscription>> subscriptions = new IdentityHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers the @Subscriber methods of the object and its superclasses; a second register does nothing. */
    public synchronized void register(Object subscriber) {
        if (subscriptions.containsKey(subscriber))
            return;
        List<Subscription> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> cls = subscriber.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android."))
                break;
            for (Method method : cls.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1)
                    continue;
                Class<?> type = method.getParameterTypes()[0];
                // An overriding method in a subclass hides the one it overrides.
                if (!seen.add(method.getName() + "(" + type.getName() + ")"))
                    continue;
                method.setAccessible(true);
                Class<?> boxed = BOXED.get(type);
                list.add(new Subscription(subscriber, method, boxed != null ? boxed : type,
                        annotation.tag(), annotation.mode()));
            }
        }
        subscriptions.put(subscriber, list);
    }

    public synchronized void unregister(Object subscriber) {
        subscriptions.remove(subscriber);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    /** Delivers the event to every registered method with this tag whose parameter accepts it. */
    public void post(Object event, String tag) {
        if (event == null)
            return;
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    if (s.tag.equals(tag) && s.eventType.isInstance(event))
                        targets.add(s);
                }
            }
        }
        for (final Subscription s : targets)
            deliver(s, event);
    }

    private void deliver(final Subscription s, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                synchronized (EventBus.this) {
                    // Skip receivers unregistered after the event was posted.
                    if (!subscriptions.containsKey(s.subscriber))
                        return;
                }
                s.invoke(event);
            }
        };
        switch (s.mode) {
            case MAIN:
                mainHandler.post(call);
                break;
            case ASYNC:
                asyncExecutor.execute(call);
                break;
            default:
                call.run();
        }
    }

    private static class Subscription {

        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final String tag;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, Class<?> eventType, String tag, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = eventType;
            this.tag = tag;
            this.mode = mode;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Subscriber " + method + " failed", e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
