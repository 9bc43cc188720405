// Stand-in for support-v4's AsyncTaskCompat, which the support-v4 r7 jar lacks.
package android.support.v4.os;

import android.os.AsyncTask;

public class AsyncTaskCompat {
    /** Runs the task on the shared thread pool, so tasks run in parallel; returns the task. */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // There is no null check here: a null task gives NullPointerException, where support-v4
        // throws IllegalArgumentException.
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
