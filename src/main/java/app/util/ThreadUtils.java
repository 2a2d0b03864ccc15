/*
 * Shared background thread pool plus helpers for posting to the main thread. The pool keeps 2 to 4
 * core threads, queues up to 128 jobs, and creates extra threads up to 2×CPU+1 only once that
 * queue is full; every thread, core ones included, exits after 30 idle seconds.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String TAG = ThreadUtils.class.getName();
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One less than the CPU count, clamped to 2..4: 8 CPUs give min(7, 4) = 4, and 2 CPUs give
     * max(2, 1) = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 8 CPUs give 17 threads; even one CPU gives 3, so this never falls below the core size.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1; //线程池最大容量
    private static final int KEEP_ALIVE_SECONDS = 30;   //非核心线程空闲存活时间

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);  //等待队列最大排队度

    private static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, workQueue, new NamedThreadFactory());
        executor.allowCoreThreadTimeOut(true);  //允许核心线程超时自动退出
    }


    public static void execute(Runnable runnable) {
        // When 128 runnables are waiting and every thread is busy, the runnable is dropped with
        // only a log entry; the caller is not told.
        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "线程池爆满警告，请查看是否开启了过多的耗时线程");
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }


    public static void postDelayed(Runnable runnable, long delayMillis) {
        // A zero delay still queues behind work already on the main looper rather than running
        // inline.
        mainHandler.postDelayed(runnable, delayMillis);
    }


    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so the prefix constructor renames threads made by every factory, the pool's
         * included; the counter is per instance and starts at 1, giving names like
         * "CustomThreadFactory # 1".
         */
        public static String namePrefix = "CustomThreadFactory";

        private final AtomicInteger mThreadNum = new AtomicInteger(1);

        public NamedThreadFactory(String namePrefix) {
            NamedThreadFactory.namePrefix = namePrefix;
        }

        public NamedThreadFactory() {
        }


        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, namePrefix + " # " + mThreadNum.getAndIncrement());
        }
    }
}
