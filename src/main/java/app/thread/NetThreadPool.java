package app.thread;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetThreadPool
{
    private final ThreadPoolExecutor executor;

    final ObjectMap pendingTasks;
    final ObjectMap runningTasks;
    final ObjectMap completedTasks;

    public NetThreadPool(int maxThreads)
    {
        // Integer.MAX_VALUE means an unbounded pool with no core threads and a SynchronousQueue,
        // so each task is handed straight to a thread. Any other maxThreads gives that many threads
        // and an unbounded queue. A maxThreads of 0 or less makes the executor constructor throw.
        boolean unbounded = maxThreads == Integer.MAX_VALUE;
        this.executor = new ThreadPoolExecutor(unbounded ? 0 : maxThreads, maxThreads, 60, TimeUnit.SECONDS, unbounded ? new SynchronousQueue<>() : new LinkedBlockingQueue<>(),
                    new ThreadFactory(){

                AtomicInteger threadNumber = new AtomicInteger();

                @Override
                public Thread newThread(Runnable runnable){
                    // Daemon threads do not keep the JVM alive. Names run NetThread0, NetThread1
                    // and so on.
                    Thread thread = new Thread(runnable, "NetThread" + this.threadNumber.getAndIncrement());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            // In the bounded case the core threads also end after 60 idle seconds.
            executor.allowCoreThreadTimeOut(!unbounded);
            this.pendingTasks = new ObjectMap();
            this.runningTasks = new ObjectMap();
            this.completedTasks = new ObjectMap();
    }
}
