package app.service.rx;

public abstract class ResultSubscriber<T> {

    public void onStart() {
    }

    public abstract void onValue(T value);

    public void onComplete() {
    }

    public abstract void onError(Throwable throwable);
}
