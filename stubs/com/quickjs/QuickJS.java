// Stands in for the QuickJS runtime (com.quickjs.QuickJS), handing the work on to Mozilla Rhino.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Function;

/**
 * One JS runtime. Every call into it, from any thread, goes through {@link #call}: it holds the
 * runtime's lock and enters a Rhino Context on the calling thread for the length of the call, so
 * calls from different threads run one at a time, as on a single JS thread.
 */
public class QuickJS {
    /** Debug flag: when set, scripts' window.log messages are printed. */
    public static boolean debug = false;

    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            // Interpreted: no class generation, and no size limit on large scripts.
            cx.setOptimizationLevel(-1);
            return cx;
        }
    };

    private final Object lock = new Object();
    private ExecutorService queue;
    private boolean closed;

    public static QuickJS createRuntime() {
        return new QuickJS();
    }

    public JSContext createContext() {
        return new JSContext(this);
    }

    /**
     * Queues a task on the runtime's own event thread; tasks run in the order queued, each
     * holding the runtime like any other call. Tasks queued after close are dropped.
     */
    public void postEventLoop(final Runnable task) {
        ExecutorService executor;
        synchronized (this) {
            if (closed) {
                return;
            }
            if (queue == null) {
                queue = Executors.newSingleThreadExecutor(r -> {
                    Thread thread = new Thread(r, "quickjs-event-queue");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            executor = queue;
        }
        try {
            executor.execute(() -> call(cx -> {
                task.run();
                return null;
            }));
        } catch (RejectedExecutionException e) {
            // closed meanwhile
        }
    }

    /** Stops the event thread; queued tasks are dropped. */
    public synchronized void close() {
        closed = true;
        if (queue != null) {
            queue.shutdownNow();
            queue = null;
        }
    }

    /**
     * Runs work on the calling thread with the runtime held and a Rhino Context entered. The
     * outermost call also runs the promise jobs the work queued, as the QuickJS job loop would.
     */
    <T> T call(Function<Context, T> work) {
        synchronized (lock) {
            boolean outermost = Context.getCurrentContext() == null;
            Context cx = FACTORY.enterContext();
            try {
                T result = work.apply(cx);
                if (outermost) {
                    cx.processMicrotasks();
                }
                return result;
            } finally {
                Context.exit();
            }
        }
    }
}
