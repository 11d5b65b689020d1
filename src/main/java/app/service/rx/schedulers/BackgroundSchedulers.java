package app.service.rx.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundSchedulers {
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static Executor background() {
        return background;
    }
}
