/*
 * Turns touch, mouse, keyboard and gamepad callbacks into monitoring reports and batches
 * frame-stutter data for periodic upload. Each input callback builds a small map for
 * reportHidEvent, which maps the source to an api label and allows one report per interval window
 * shared by every source. For stutter data, onIntervalReportData queues a TaskAddAction that
 * stamps the batch and adds it to the sorted stutterDatas set. It then calls flushStutterData,
 * which queues a TaskReportAction at most once per ten-second window. That task sends a snapshot
 * of the set and removes exactly those entries. Both tasks go through the task executor, so a
 * batch queued in one call may wait for the next flush.
 */
package com.alibaba.zennorio.sdk.game.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.CGTaskExecutorsService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGHid;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.protocol.CGHIDMonitorProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * HID 事件及帧数据上报适配器
 */
public class CGHIDMonitorAdapter implements CGHIDMonitorProtocol {

    /**
     * Starting value for the HID throttle window, and the fixed window for stutter flushing.
     */
    private static final int DEFAULT_INTERVAL_MS = 10000; // 默认10秒

    private int intervalMs = DEFAULT_INTERVAL_MS;
    /**
     * Epoch milliseconds before which HID reports are skipped. -1 lets the first event through,
     * because any current time exceeds it.
     */
    private long nextMonitorTime = -1L;
    /**
     * Same gate for stutter flushes, also starting at -1 so the first flush runs at once.
     */
    private long nextReportTime = -1L;
    /**
     * The set orders entries by their "timestamp" string. Two distinct entries whose timestamps
     * compare equal are told apart by identity hash, so both are kept. String order matches
     * numeric order only while the timestamps have the same number of digits.
     */
    private ConcurrentSkipListSet<JSONObject> stutterDatas = new ConcurrentSkipListSet<>(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareTimestamps((JSONObject) o1, (JSONObject) o2);
        }

        public int compareTimestamps(JSONObject item1, JSONObject item2) {
            // ConcurrentSkipListSet rejects null elements, so these null branches are not reached
            // by the set's own comparisons.
            if (item2 == null) {
                return 0;
            }
            if (item1 == null) {
                return 1;
            }
            String timestamp1 = item1.getString("timestamp");
            String timestamp2 = item2.getString("timestamp");
            // Entries added by TaskAddAction always carry a timestamp, and fastjson's getString
            // turns the stored long into its decimal text, so these empty checks do not fire for
            // them.
            if (TextUtils.isEmpty(timestamp2)) {
                return 0;
            }
            if (TextUtils.isEmpty(timestamp1)) {
                return 1;
            }
            int result = timestamp1.compareTo(timestamp2);
            if (result == 0 && item1 != item2) {
                result = Integer.compare(System.identityHashCode(item1), System.identityHashCode(item2));
            }
            return result;
        }
    });

    @Override
    public void onTouchEvent(String from, MotionEvent event) {
        if (event != null) {
            Map<String, Object> data = new HashMap<>();
            // Raw coordinates are relative to the screen, not the view. getAction includes any
            // pointer index bits along with the action.
            data.put("xValue", event.getRawX());
            data.put("yValue", event.getRawY());
            data.put("action", event.getAction());
            reportHidEvent(from, data);
        }
    }

    @Override
    public void onMouseEvent(String from, CGMouseEventObj mouseEventObj) {
        if (mouseEventObj != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("xValue", mouseEventObj.xValue);
            data.put("yValue", mouseEventObj.yValue);
            data.put("action", mouseEventObj.action);
            data.put("event", mouseEventObj.event);
            reportHidEvent(from, data);
        }
    }

    @Override
    public void onKeyBoardEvent(String from, int event, int action) {
        Map<String, Object> data = new HashMap<>();
        data.put("event", event);
        data.put("action", action);
        reportHidEvent(from, data);
    }

    @Override
    public void onGamepadEvent(CGCustomGamepadEventObj eventObj) {
        if (eventObj != null) {
            // An event with no source is labelled virtual only when the SDK's HID config enables
            // it; otherwise the source stays empty and reportHidEvent drops the event. The label
            // is written back into the caller's object.
            if (TextUtils.isEmpty(eventObj.source)) {
                if (ZennoRioSDK.getHidConfig(CGHid.HID_VIRTUAL.getDesc())) {
                    eventObj.source = CGHid.HID_VIRTUAL.getDesc();
                }
            }

            Map<String, Object> data = new HashMap<>();
            data.put("xValue", eventObj.xValue);
            data.put("yValue", eventObj.yValue);
            data.put("action", eventObj.action);
            data.put("event", eventObj.event);
            reportHidEvent(eventObj.source, data);
        }
    }

    @Override
    public void setReceiveDateTime(int seconds) {
        if (seconds > 0) {
            // The multiplication is int arithmetic, so values above 2147483 seconds wrap to a
            // negative interval. Zero or negative input leaves the interval unchanged.
            intervalMs = seconds * 1000;
        }
    }

    @Override
    public void onIntervalReportData(Map<String, Object> datas) {
        // A null or empty map neither queues data nor triggers a flush.
        if (datas != null && !datas.isEmpty()) {
            // The timestamp is taken when the task is submitted. Two batches submitted in the same
            // millisecond share a timestamp and are both kept in the set.
            CGTaskExecutorsService.getInstance().submit(new TaskAddAction(System.currentTimeMillis(), stutterDatas, datas));
            flushStutterData();
        }
    }

    void reportHidEvent(String from, Map<String, Object> extras) {
        // 按 intervalMs 间隔节流上报
        long now = System.currentTimeMillis();
        // The window is shared by all sources. With the 10 s default, a mouse event at t=0 sets
        // the gate to 10000, a keyboard event at t=5000 is skipped, and the first event at t=10000
        // or later passes.
        if (nextMonitorTime > now) {
            return;
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(extras);

        String api = null;
        String source = "default";
        // Known CGHid descriptions pick fixed api names, and "custom" reports under the virtual
        // gamepad label with source "custom". Any other non-empty value is used as the api itself
        // with source "default"; null or empty is discarded below.
        if (TextUtils.equals(CGHid.HID_KEYBOARD.getDesc(), from)) {
            api = "keyboard";
        } else if (TextUtils.equals(CGHid.HID_MOUSE.getDesc(), from)) {
            api = "mouse";
        } else if (TextUtils.equals(CGHid.HID_PHYSICAL.getDesc(), from)) {
            api = "physicalGamepad";
        } else if (TextUtils.equals(CGHid.HID_VIRTUAL.getDesc(), from)) {
            api = "virturalGamepad";
        } else if (TextUtils.equals(CGHid.HID_TOUCH.getDesc(), from)) {
            api = "touchpad";
        } else if (TextUtils.equals("custom", from)) {
            api = "virturalGamepad";
            source = from;
        } else {
            if (!TextUtils.isEmpty(from)){
                api = from;
            }

        }

        if (TextUtils.isEmpty(api)) {
            return;
        }
        // The window is set only after the source is checked, so a discarded event does not
        // block other events.
        nextMonitorTime = System.currentTimeMillis() + intervalMs;
        parameters.put("api", api);
        parameters.put("source", source);

        CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", api, null, null, null, parameters);
    }

    void flushStutterData() {
        // 使用10秒定时上报
        long now = System.currentTimeMillis();
        if (nextReportTime > now) {
            return;
        }
        // Uses the fixed default rather than intervalMs, so setReceiveDateTime does not change the
        // flush rate.
        nextReportTime = System.currentTimeMillis() + DEFAULT_INTERVAL_MS;
        CGTaskExecutorsService.getInstance().submit(new TaskReportAction(stutterDatas));
    }

    public void onDestroy() {
    }

    class TaskReportAction implements Runnable {

        /**
         * This is the adapter's own set instance, so removals here affect the shared set.
         */
        ConcurrentSkipListSet<JSONObject> stutterReportDatas;

        public TaskReportAction(ConcurrentSkipListSet<JSONObject> stutterDatas) {
            this.stutterReportDatas = stutterDatas;
        }

        @Override
        public void run() {
            // Taking a snapshot keeps entries added during the report out of this send. removeAll
            // then deletes only what was sent, leaving newer entries for the next flush.
            ArrayList<JSONObject> reportDatas = new ArrayList(stutterReportDatas);
            // An empty set sends nothing, but flushStutterData has already started the next
            // ten-second window.
            if (reportDatas.isEmpty()) {
                return;
            }

            Map<String, Object> parameters = new HashMap<>();
            parameters.put("stutter", reportDatas);
            parameters.put("event", "frameDataStutterReceived");

            CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, parameters);
            stutterReportDatas.removeAll(reportDatas);
        }
    }

    class TaskAddAction implements Runnable {

        long timestamp;
        ConcurrentSkipListSet<JSONObject> stutterDatas;
        Map<String, Object> args;

        public TaskAddAction(long timestamp, ConcurrentSkipListSet<JSONObject> stutterDatas, Map<String, Object> args) {
            this.timestamp = timestamp;
            this.stutterDatas = stutterDatas;
            this.args = args;
        }

        @Override
        public void run() {
            JSONObject frameData = new JSONObject();
            frameData.putAll(CGGameEventUtil.getReportExtraInfo("10"));
            // Later puts overwrite earlier keys: args override the extra info, and an args key
            // named timestamp is replaced by the submit time.
            frameData.putAll(args);
            frameData.put("timestamp", timestamp);
            // If the comparator finds an existing entry that compares equal, add returns false and
            // this batch is not stored.
            stutterDatas.add(frameData);
        }
    }
}
