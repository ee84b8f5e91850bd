/*
 * Plugin application entry that publishes itself in a static field and registers protocol
 * implementations with ZennoRioService during onCreate, so other code can look them up by protocol
 * interface. Most protocols are registered with one instance created here, while CGJSCoreProtocol
 * is registered with its adapter class instead. The four context implementations hold mutable
 * state, and the instance registered here is the one whose state callers read or change through
 * the service lookup. The static application reference is assigned in attachBaseContext as well as
 * in onCreate, so it is available from the earliest lifecycle callback this class overrides.
 */
package com.alibaba.zennorio.sdk;

import android.app.Application;
import android.content.Context;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.context.AppContextImpl;
import com.alibaba.zennorio.context.GlobalUidImpl;
import com.alibaba.zennorio.context.SystemInfoImpl;
import com.alibaba.zennorio.context.account.AccountImpl;
import com.alibaba.zennorio.sdk.adapter.CGGameCoreAdapter;
import com.alibaba.zennorio.sdk.adapter.CGGameInfoAdapter;
import com.alibaba.zennorio.sdk.adapter.CGGamePadServerAdapter;
import com.alibaba.zennorio.sdk.adapter.CGKeepAliveDownlinkReceiveAdapter;
import com.alibaba.zennorio.sdk.adapter.CGKeepAliveDownlinkResponseAdapter;
import com.alibaba.zennorio.sdk.adapter.CGKeyboardMouseServerAdapter;
import com.alibaba.zennorio.sdk.adapter.CGLaunchInfoAdapter;
import com.alibaba.zennorio.sdk.adapter.CGTestSpeedAdatper;
import com.alibaba.zennorio.sdk.adapter.CGControlMonitorAdapter;
import com.alibaba.zennorio.sdk.adapter.CGGameEventReportAdapter;
import com.alibaba.zennorio.sdk.adapter.CGHttpDnsConfigAdapter;
import com.alibaba.zennorio.sdk.adapter.CGJSRuntimeEnvAdapter;
import com.alibaba.zennorio.sdk.adapter.CGMonitorConfigAdapter;
import com.alibaba.zennorio.sdk.jsbridge.CGJSCoreAdapter;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAccountProtocol;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.CGGameInfoProtocol;
import com.alibaba.zennorio.service.protocol.CGGamePadServerProtocol;
import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkReceiveProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkResponseProtocol;
import com.alibaba.zennorio.service.protocol.CGKeyboardMouseServerProtocol;
import com.alibaba.zennorio.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.zennorio.service.protocol.CGSystemInfoProtocol;
import com.alibaba.zennorio.service.protocol.CGTestSpeedProtocol;
import com.alibaba.zennorio.service.protocol.CGGameEventReportProtocol;
import com.alibaba.zennorio.service.protocol.httpdns.CGHttpDnsEnvProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSRuntimeEnvProtocol;
import com.alibaba.zennorio.service.protocol.monitor.CGControlMonitorProtocol;
import com.alibaba.zennorio.service.protocol.monitor.CGMonitorConfigProtocol;
import com.calbetra.agileplugin.component.AgilePluginApplication;

/**
 * 插件式开发的Application
 */
public class GameCorePluginApplication extends AgilePluginApplication {
    private static final String TAG = "GameCorePluginApplication";

    /**
     * Static reference to the running application, set in attachBaseContext and again in onCreate.
     */
    private static Application application;

    /**
     * Returns null until attachBaseContext has run.
     */
    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "onCreate in");

        application = this;
        // Also hands the application to ApplicationUtil for code that reads it from there.
        ApplicationUtil.setApplication(this);

        /**
         * 注册各种被依赖的protocol服务
         */
        ZennoRioService.registerService(CGKeepAliveDownlinkResponseProtocol.class, new CGKeepAliveDownlinkResponseAdapter());
        // Adapter-backed protocols, each registered with one instance created here.
        ZennoRioService.registerService(CGKeepAliveDownlinkReceiveProtocol.class, new CGKeepAliveDownlinkReceiveAdapter());
        ZennoRioService.registerService(CGLaunchIfoProtocol.class, new CGLaunchInfoAdapter());
        ZennoRioService.registerService(CGGameCoreProtocol.class, new CGGameCoreAdapter());
        ZennoRioService.registerService(CGGameInfoProtocol.class, new CGGameInfoAdapter());
        ZennoRioService.registerService(CGGamePadServerProtocol.class, new CGGamePadServerAdapter());
        ZennoRioService.registerService(CGKeyboardMouseServerProtocol.class, new CGKeyboardMouseServerAdapter());

        // Stateful context holders. Each instance created here is the shared store for the uid,
        // account, system info and app context values.
        ZennoRioService.registerService(CGGlobalUidProtocol.class, new GlobalUidImpl());
        ZennoRioService.registerService(CGAccountProtocol.class, new AccountImpl());
        ZennoRioService.registerService(CGSystemInfoProtocol.class, new SystemInfoImpl());
        ZennoRioService.registerService(CGAppContextProtocol.class, new AppContextImpl());

        // Speed test, event reporting, JS runtime, monitoring and HTTP DNS adapters, again one
        // instance each.
        ZennoRioService.registerService(CGTestSpeedProtocol.class, new CGTestSpeedAdatper());
        ZennoRioService.registerService(CGGameEventReportProtocol.class, new CGGameEventReportAdapter());
        ZennoRioService.registerService(CGJSRuntimeEnvProtocol.class, new CGJSRuntimeEnvAdapter());
        ZennoRioService.registerService(CGControlMonitorProtocol.class, new CGControlMonitorAdapter());
        ZennoRioService.registerService(CGMonitorConfigProtocol.class, new CGMonitorConfigAdapter());
        ZennoRioService.registerService(CGHttpDnsEnvProtocol.class, new CGHttpDnsConfigAdapter());
        // Registered with the adapter class instead of an instance, unlike every other protocol in
        // this method.
        ZennoRioService.registerMultipInstanceService(CGJSCoreProtocol.class, CGJSCoreAdapter.class);

        LogUtil.e(TAG, "onCreate out");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned here as well so getApplication works before onCreate runs.
        application = this;
    }
}
