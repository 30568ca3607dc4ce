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

    public NetThreadPool(int n)
    {
        // Integer.MAX_VALUE means an unbounded pool with no core threads and a SynchronousQueue,
        // so each task is handed straight to a thread. Any other n gives n threads and an
        // unbounded queue. An n of 0 or less makes the executor constructor throw.
        boolean z = n == Integer.MAX_VALUE;
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(z ? 0 : n, n, 60, TimeUnit.SECONDS, z ? new SynchronousQueue<>() : new LinkedBlockingQueue<>(),
                    new ThreadFactory(){

                AtomicInteger threadNumber = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r){
                    // Daemon threads do not keep the JVM alive. Names run NetThread0, NetThread1
                    // and so on.
                    Thread r1 = new Thread(r, "NetThread" + this.threadNumber.getAndIncrement());
                    r1.setDaemon(true);
                    return r1;
                }
            });
            this.executor = threadPoolExecutor;
            // In the bounded case the core threads also end after 60 idle seconds.
            threadPoolExecutor.allowCoreThreadTimeOut(!z);
            this.pendingTasks = new ObjectMap();
            this.runningTasks = new ObjectMap();
            this.completedTasks = new ObjectMap();
    }
}
