/*
 * Gives scripts setTimeout, setInterval, clearTimeout and clearInterval, backed by one Java timer
 * and one map from integer id to scheduled task. Each scheduling call takes a new id from a
 * counter. When a task fires on the timer's thread, it hands the script function to the runtime's
 * event loop, so the callback runs there. Both clear functions look in the same map, so either can
 * cancel either kind of timer by id.
 */
package quickjs.bindings;

import quickjs.bridge.JSFunctionCallback;
import quickjs.bridge.JSConsumer;
import quickjs.bridge.JSModule;
import quickjs.bridge.log.Logger;

import com.alibaba.zennorio.cgexecutor.threadpool.CGTimer;
import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSFunction;
import com.quickjs.JSObject;
import com.quickjs.QuickJSNativeImpl;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer Binding
 */
public class TimerBinding extends JSModule {
    private final String tag = "QuickJS";
    /**
     * Incremented before each use, so starting from 1 the first id handed out is 2.
     */
    private int timerIdCounter = 1;
    /**
     * Entries are added when a timer is scheduled and removed only by the clear functions; a
     * timeout that has fired stays in the map.
     */
    private HashMap<Integer, TimerTask> timers = new HashMap<>();
    private final Timer timer = new CGTimer();

    /**
     * Set in register and read inside executeJSFun's posted tasks, to build the empty
     * call-argument array and to get the context pointer for the std loop.
     */
    private JSContext context;

    @Override
    public void init(JSContext context) {
    }

    @Override
    public void register(final JSContext context) {
        this.context = context;

        context.registerJavaMethod(new JSFunctionCallback() {
            @Override
            public Object call(JSObject thisObj, final JSArray args) {

                // Argument 1 is the delay in milliseconds; the cast to long drops any fraction, so
                // 2.7 becomes 2.
                Logger.log("TAG", "enter setTimeout");
                //java's TimerTask is a task run in a separate thread
                final long delay = (long) args.getDouble(1);
                timerIdCounter++;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Logger.log(tag, "enter setTimeout function");
                        executeJSFun(args);
                        // Cancelling inside run stops the one-shot task from running again;
                        // executeJSFun is called with release set, so the args array is closed
                        // after the single call.
                        cancel();
                    }
                };
                timers.put(timerIdCounter, task);
                Logger.log(tag, "put setTimeout function:" + timerIdCounter);
                timer.schedule(task, delay);
                return timerIdCounter;
            }
        }, "setTimeout");

        // clearTimeout
        context.registerJavaMethod(new JSConsumer() {
            @Override
            public void accept(JSObject thisObj, JSArray args) {
                Logger.log(tag, "enter clear timeout success");
                // Argument 0 is the id returned by scheduling; an id not in the map, such as one
                // already cleared, is only logged.
                int id = args.getInteger(0);
                if (timers.containsKey(id)) {
                    TimerTask task = timers.get(id);
                    if (task != null) {
                        task.cancel();
                        timers.remove(id);
                        Logger.log(tag, "clearTimeout success:" + id);
                    } else {
                        Logger.log(tag, "the task is null:" + id);
                    }
                } else {
                    Logger.log(tag, "can not find timer id:" + id);
                }
            }
        }, "clearTimeout");

        // setInterval
        context.registerJavaMethod(new JSFunctionCallback() {
            @Override
            public Object call(JSObject thisObj, final JSArray args) {
                // java's TimerTask is a task run in a separate thread
                JSFunction fun = (JSFunction) args.getObject(0);
                final long delay = (long) args.getDouble(1);
                timerIdCounter++;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Logger.log(tag, "enter setTimeout function");
                        // Passing false leaves args open, because every later firing reads the
                        // function from it again.
                        executeJSFun(args, false);
                    }
                };
                timers.put(timerIdCounter, task);
                Logger.log(tag, "put setTimeout function:" + timerIdCounter);
                // The same value is used for the first delay and for the period; the period is at
                // least one millisecond.
                timer.schedule(task, delay, Math.max(1L, delay));
                return timerIdCounter;
            }
        }, "setInterval");

        // clearInterval
        context.registerJavaMethod(new JSConsumer() {
            @Override
            public void accept(JSObject thisObj, JSArray args) {
                int id = args.getInteger(0);
                if (timers.containsKey(id)) {
                    TimerTask task = timers.get(id);
                    if (task != null) {
                        task.cancel();
                        timers.remove(id);
                        Logger.log(tag, "clearInterval success:" + id);
                    }
                } else {
                    Logger.log(tag, "can not find timer id");
                }
            }
        }, "clearInterval");
    }

    private void executeJSFun(final JSArray array) {
        executeJSFun(array, true);
    }

    /**
     * Runs on the timer thread and only reads the function from element 0 and posts work, so the
     * script call happens on the event loop. If the context has been released by then, the call is
     * skipped, but the follow-up task is still posted.
     */
    private void executeJSFun(final JSArray array, final boolean release) {
        final JSFunction function = (JSFunction) array.getObject(0);
        function.getQuickJS().postEventLoop(new Runnable() {
            @Override
            public void run() {
                if (!function.getContext().isReleased()) {
                    JSArray callArgs = new JSArray(context);
                    // Called with a null this and an empty argument array, so arguments given to
                    // setTimeout or setInterval after the delay are not passed on.
                    function.call((JSObject) null, callArgs);
                    callArgs.close(false);
                }
                // Queued after the call, this runs the std loop for the context and only then
                // closes the argument array when release is set, so the callback is read before
                // the array is released.
                function.getQuickJS().postEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        QuickJSNativeImpl._getStdloop(context.getContextPtr());
                        if (release) {
                            Logger.log(tag, "release executeJSFun args");
                            array.close(false);
                        }
                    }
                });
            }
        });
    }
}
