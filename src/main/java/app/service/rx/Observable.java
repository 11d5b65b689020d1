package app.service.rx;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.function.Function;

/**
 * A value computed when subscribed: on the executeOn executor, delivered on the deliverOn one
 * (both the subscribing thread unless set).
 */
public class Observable<T> {
    private final Callable<T> source;
    private Executor executeOn = Runnable::run;
    private Executor deliverOn = Runnable::run;

    public Observable(Callable<T> source) {
        this.source = source;
    }

    public <R> Observable<R> map(final Function<T, R> mapper) {
        return new Observable<>(() -> mapper.apply(source.call()));
    }

    public Observable<T> executeOn(Executor executor) {
        executeOn = executor;
        return this;
    }

    public Observable<T> deliverOn(Executor executor) {
        deliverOn = executor;
        return this;
    }

    /**
     * onStart runs at once; then onValue and onComplete, or onError. Nothing is delivered once the
     * handle is cancelled.
     */
    public SubscriptionHandle subscribe(final ResultSubscriber<T> subscriber) {
        final SubscriptionHandle handle = new SubscriptionHandle();
        subscriber.onStart();
        executeOn.execute(() -> {
            T value;
            try {
                value = source.call();
            } catch (Throwable throwable) {
                deliver(handle, () -> subscriber.onError(throwable));
                return;
            }
            deliver(handle, () -> {
                subscriber.onValue(value);
                subscriber.onComplete();
            });
        });
        return handle;
    }

    private void deliver(final SubscriptionHandle handle, final Runnable result) {
        deliverOn.execute(() -> {
            if (!handle.isCancelled()) {
                result.run();
            }
        });
    }
}
