package app.threading.android;

import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

/**
 * Provides a {@link Scheduler} which executes actions on the Android UI thread.
 */
public final class MainThreadScheduler {
    /**
     * The Callable defers touching MainSchedulerHolder, so the main-looper Handler is created only
     * if the plugin hook actually calls it.
     */
    private static final Scheduler mainScheduler =  RxAndroidPlugins.initMainThreadScheduler(
            new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainSchedulerHolder.scheduler;
                }
            });

    /**
     *
     * @return the Scheduler that queues work on the Android UI thread
     */
    public static Scheduler getMainScheduler() {
        // The plugin hook runs on every call, so an override installed after class loading still
        // takes effect.
        return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
    }

    /**
     * The JVM initialises this holder on first access, which gives a lazy, thread-safe singleton
     * without locking.
     */
    private static final class MainSchedulerHolder {
        static final Scheduler scheduler =
                AndroidSchedulers.from(Looper.getMainLooper());
    }
}
