// Stand-in for the executor library's serial executor: runs its tasks one at a time, in order, on
// the executor it wraps (Guava's sequential executor does the work).
package executors;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    private final Executor sequential;

    public SerialExecutor(Executor executor) {
        this.sequential = MoreExecutors.newSequentialExecutor(executor);
    }

    @Override
    public void execute(Runnable runnable) {
        sequential.execute(runnable);
    }
}
