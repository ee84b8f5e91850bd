/*
 * Collects diagnostics for game disconnects and screen layout and sends them to CGGameEventUtil.
 * reportGameBreakEvent probes the VM address on a background executor and then reports the
 * results. reportLayoutChange records layout flags and orientation straight away, then posts to
 * the container view to record the resolution. reportGameEvent forwards a generic event tagged
 * with a "game_" action.
 */
package com.alibaba.zennorio.sdk.event;

import android.text.TextUtils;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.CGTaskExecutorsService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class CGGameReportHelper {

    /**
     * Only error codes 6075, 6041, 6081, 6043 and 1113 lead to probing. A valid game manager and a
     * non-empty host are also required.
     */
    public static void reportGameBreakEvent(final int errCode) {
        boolean breaked = false;
        if (6075 == errCode || 6041 == errCode
            || 6081 == errCode || 6043 == errCode
            || 1113 == errCode) {
            breaked = true;
        }
        // Taken on the caller's thread before any probe runs. The gap to reportTimstamp therefore
        // includes the time the probes take.
        final long breakTimstamp = System.currentTimeMillis();
        if (!ZennoRioSDK.checkValidCGGameManager()) {
            return;
        }
        if (!breaked) {
            return;
        }
        // Host and port are read before submitting, so the task uses the values from break time.
        final String host = ZennoRioSDK.getCGGameManager().getIP();
        final int port = ZennoRioSDK.getCGGameManager().getPort();
        if (TextUtils.isEmpty(host)) {
            return;
        }

        // The probes use network I/O, so they run on the executor rather than the caller's thread.
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result's first value is reachability, second.first is the cost reported
                    // as VMCost, and second.second holds any exception.
                    Pair<Boolean, Pair<Long, Exception>> result = CGGameEventUtil.checkAccessAble(host, port, 1000);
                    boolean vmAlive = result.first;
                    // 54545 is the VM server sub port
                    Pair<Boolean, Pair<Long, Exception>> serverResult = CGGameEventUtil.checkAccessAble(host, 54545, 1000);
                    final boolean vmServerAlive = serverResult.first;
                    Pair<Long, Exception> vmCostTime = result.second;
                    Pair<Long, Exception> vmServerCostTime = serverResult.second;
                    long costTimeVm = vmCostTime.first;
                    long costTimeVmServer = vmServerCostTime.first;
                    String vmMsg = "";
                    if (vmCostTime.second != null) {
                        vmMsg = vmCostTime.second.getMessage();
                    }
                    String vmMsgServerMsg = "";
                    if (vmServerCostTime.second != null) {
                        vmMsgServerMsg = vmServerCostTime.second.getMessage();
                    }
                    // Also records whether the general network is reachable, so a local outage can
                    // be told apart from a VM problem.
                    boolean networkAccessAble = CGGameEventUtil.checkNetworkAccessAble(null);
                    // For a ConnectException with a non-empty message, vmAlive is reset from the
                    // message alone. A "connection refused" reply counts as alive because the host
                    // answered, and any other message counts as not alive.
                    if (vmCostTime.second instanceof ConnectException) {
                        String vmMsgStr = vmCostTime.second.getMessage();
                        if (!TextUtils.isEmpty(vmMsgStr)) {
                            vmAlive = (vmMsgStr.contains("ECONNREFUSED") || vmMsgStr.contains("Connection refused"));
                        }
                    }
                    Map<String, Object> argsMap = new HashMap<>();
                    argsMap.put("VMIp", host);
                    argsMap.put("VMPort", port);
                    argsMap.put("VMAccess", vmAlive ? 1 : 0);
                    argsMap.put("VMServerAccess", vmServerAlive ? 1 : 0);
                    argsMap.put("networkAccess", networkAccessAble ? 1 : 0);
                    argsMap.put("breakTimstamp", breakTimstamp);
                    argsMap.put("reportTimstamp", System.currentTimeMillis());
                    argsMap.put("event", "checkVMAccess");
                    argsMap.put("code", errCode);
                    if (!TextUtils.isEmpty(vmMsg)) {
                        argsMap.put("VMMsg", vmMsg);
                    }
                    if (!TextUtils.isEmpty(vmMsgServerMsg)) {
                        argsMap.put("VMServer", vmMsgServerMsg);
                    }
                    argsMap.put("VMCost", costTimeVm);
                    argsMap.put("VMServerCost", costTimeVmServer);
                    CGGameEventUtil.reportMonitorChainGamingEvent("running", "isv", null, null, null, null, argsMap);
                    LogUtil.i("GameEventUtil", "reportMonitorGameBreaKEvent() : argsMap = [" + argsMap + "]");
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    /**
     * The container size is used when there is no surface or no layout params, or when either
     * surface dimension is MATCH_PARENT or 1. Otherwise the surface's layout-param size is used.
     * This choice is fixed before the post.
     */
    public static void reportLayoutChange(final FrameLayout containerLayout, final SurfaceView surfaceView, boolean hasLayoutChange) {
        if (containerLayout == null) {
            return;
        }
        final boolean useContaienrParams = (surfaceView == null || surfaceView.getLayoutParams() == null
            || surfaceView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
            || surfaceView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT
            || surfaceView.getLayoutParams().width == 1 || surfaceView.getLayoutParams().height == 1);
        // Both flags go under the same "10" tag used by the event broadcasts.
        CGGameEventUtil.putCGReportExtraInfo("10", "hasLayoutChange", hasLayoutChange);
        try {
            // Orientation lookup failures are ignored, so hasLayoutChange is still recorded.
            CGGameEventUtil.putCGReportExtraInfo("10", "containerLayout", containerLayout.getContext().getResources().getConfiguration().orientation);
        } catch (Exception e) {
        }
        // Posting defers reading sizes until the view's message queue runs, after pending layout
        // work.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                int resolutionWidth = containerLayout.getWidth();
                int resolutionHeight = containerLayout.getHeight();
                if (!useContaienrParams) {
                    resolutionWidth = surfaceView.getLayoutParams().width;
                    resolutionHeight = surfaceView.getLayoutParams().height;
                }
                // Puts the larger side first, so a 1080 by 2340 view reports "2340x1080" whatever
                // its orientation.
                CGGameEventUtil.putCGReportExtraInfo("10", "clientResolution", Math.max(resolutionWidth, resolutionHeight) + "x" + Math.min(resolutionWidth, resolutionHeight));
            }
        });
    }

    /**
     * The event name is prefixed, so "start" is reported with action "game_start". data, domain,
     * point and code pass through unchanged.
     */
    public static void reportGameEvent(final String event, final Object data, final String domain, final String point, final String code) {
        final Map<String, Object> args = new HashMap<>();
        args.put("action", "game_" + event);
        CGGameEventUtil.reportMonitorEvent(domain, point, code, null, data, null, null, args);
    }

}
