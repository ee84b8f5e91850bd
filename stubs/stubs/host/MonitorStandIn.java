// Stands in for the host app's monitor, tracking and log services (CGAppMonitorProtocol, CGPaasUTProtocol, CGUTProtocol, CGTlogProtocol).
package stubs.host;

import android.util.Log;

import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGPaasUTProtocol;
import com.alibaba.zennorio.service.protocol.CGTlogProtocol;
import com.alibaba.zennorio.service.protocol.CGUTProtocol;

import java.util.Map;
import java.util.Set;

/**
 * Writes monitor points, tracking events and log lines to the Android log.
 */
public class MonitorStandIn implements CGAppMonitorProtocol, CGPaasUTProtocol, CGUTProtocol, CGTlogProtocol {
    private static final String TAG = "HostMonitor";

    @Override
    public void registerMonitor(String module, String monitorPoint, Set<String> dimensions, Set<String> measures) {
        Log.d(TAG, "registerMonitor " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
    }

    @Override
    public void commitMonitor(String module, String monitorPoint, Map<String, String> dimensionValues,
            Map<String, ? extends Number> measureValues) {
        Log.d(TAG, "commitMonitor " + module + "/" + monitorPoint + " " + dimensionValues + " " + measureValues);
    }

    @Override
    public void trackCustomEvent(String chainType, String action, String entity, Map<String, String> args) {
        Log.d(TAG, "paasUT " + chainType + " " + action + " " + entity + " " + args);
    }

    @Override
    public void trackCustomEvent(String category, int eventId, String eventName, String arg1, String arg2,
            Map<String, String> args) {
        Log.d(TAG, "UT " + category + " " + eventId + " " + eventName + " " + arg1 + " " + arg2 + " " + args);
    }

    @Override
    public void logv(String module, String tag, String msg) {
        Log.v(module + "/" + tag, msg);
    }

    @Override
    public void logd(String module, String tag, String msg) {
        Log.d(module + "/" + tag, msg);
    }

    @Override
    public void logi(String module, String tag, String msg) {
        Log.i(module + "/" + tag, msg);
    }

    @Override
    public void logw(String module, String tag, String msg) {
        Log.w(module + "/" + tag, msg);
    }

    @Override
    public void loge(String module, String tag, String msg) {
        Log.e(module + "/" + tag, msg);
    }
}
