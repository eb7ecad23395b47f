/*
 * Abstracts where tasks run: on the main thread or in the background.
 */
package concurrent.executor;

import java.util.concurrent.Executor;

public interface TaskExecutors {
    Executor getMainThreadExecutor();

    void executeInBackground(Runnable runnable);

    Executor getBackgroundExecutor();
}
