/*
 * Supplies two executors. The background one runs tasks one at a time, in submission order, on the
 * executor given to the constructor; the main-thread one posts each task to a Handler bound to the
 * main looper.
 */
package concurrent.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import androidx.work.impl.utils.SerialExecutor;

public class DefaultTaskExecutors implements TaskExecutors {
    private final Executor backgroundExecutor;
    private final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable r) {
            DefaultTaskExecutors.this.postToMainThread(r);
        }
    };
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultTaskExecutors(Executor executor) {
        this.backgroundExecutor = new SerialExecutor(executor);
    }

    @Override
    public Executor getMainThreadExecutor() {
        return this.mainThreadExecutor;
    }

    @Override
    public void executeInBackground(Runnable r) {
        this.backgroundExecutor.execute(r);
    }

    @Override
    public Executor getBackgroundExecutor() {
        return this.backgroundExecutor;
    }

    public void postToMainThread(Runnable runnable) {
        this.mainHandler.post(runnable);
    }
}
