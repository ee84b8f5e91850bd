/*
 * Builds a full-size FrameLayout host view, creates one event bus and the game-related managers,
 * and keeps them in public fields so modules can reach each other through the container. The
 * constructor creates the view first and then calls initManagers, which creates the event bus
 * before any manager receives this container. Modules subscribe to the bus through
 * registerSubscriber and unregisterSubscriber. destroy tears the listed managers down, and the two
 * clear methods reset per-game state, differing only in whether extra report info is cleared.
 */
package com.alibaba.zennorio.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.sdk.apiconfig.CGApiConfigManager;
import com.alibaba.zennorio.sdk.broadcast.CGBroadcastManager;
import com.alibaba.zennorio.sdk.config.CGGlobalConfigManager;
import com.alibaba.zennorio.sdk.dispatch.CGDispatchManager;
import com.alibaba.zennorio.sdk.event.CGEventManager;
import com.alibaba.zennorio.sdk.game.CGGameManager;
import com.alibaba.zennorio.sdk.heartbeat.CGGameHBManager;
import com.alibaba.zennorio.sdk.jsbridge.CGJSBridgeManager;
import com.alibaba.zennorio.sdk.kubus.EventBus;
import com.alibaba.zennorio.sdk.network.CGGameReconnectManager;
import com.alibaba.zennorio.sdk.network.CGRegionListManager;
import com.alibaba.zennorio.sdk.restart.CGGameRestartManager;
import com.alibaba.zennorio.sdk.strategy.CGBitrateStrategyManager;
import com.alibaba.zennorio.service.event.CGGameEventUtil;

/**
 * 游戏组件的容器，负责各个模块的管理，事件通知，跨模块之间的通信，方便每个模块之间的整体调度。
 */
public class CGContainer {
	public static final String TAG = "CGContainer";

	public Context mContext;
	public FrameLayout mContainerView;
	// 事件总线，负责Android进程内部事件传递
	public EventBus mEventBus;
	// 游戏管理器
	public CGGameManager mCGGameManager;
	// 游戏心跳管理器
	public CGGameHBManager mCGGameHBManager;
	// 下行分发管理器
	public CGDispatchManager mCGDispatchManager;
	// 广播监听管理器
	public CGBroadcastManager mCGBroadcastManager;
	// RPC接口分发管理器
	public CGApiConfigManager mCGApiConfigManager;
	// 服务器区域列表管理器
	public CGRegionListManager mCGRegionManager;
	// 全局配置管理器
	public CGGlobalConfigManager mCGGlobalConfigManager;
	// 云游戏重联
	public CGGameReconnectManager mCGGameReconnectManager;
	// 事件管理器
	public CGEventManager mCGEventManager;
	// 云游戏重启
	public CGGameRestartManager mCGGameRestartManager;
	// 码率策略
	public CGBitrateStrategyManager mCGBitrateStrategyManager;
	// JS运行环境
	public CGJSBridgeManager mCGJSBridgeManager;

	public CGContainer(Context context) {
		super();
		this.mContext = context;

		// The view is created here so it exists before any manager is constructed.
		this.mContainerView = new FrameLayout(mContext);
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.mContainerView.setLayoutParams(layoutParams);
		// 初始化管理器
		initManagers();
	}

	private void initManagers() {
		// Created before the managers so that any manager calling registerSubscriber from its
		// constructor finds a non-null bus.
		mEventBus = new EventBus();

		// 游戏管理器
		mCGGameManager = new CGGameManager(this);
		// 游戏心跳管理器
		mCGGameHBManager = new CGGameHBManager(this);
		// 下行分发管理器
		mCGDispatchManager = new CGDispatchManager(this);
		// 广播监听管理器
		mCGBroadcastManager = new CGBroadcastManager(this);
		// RPC接口分发管理器
		mCGApiConfigManager = new CGApiConfigManager(this);
		// 服务器区域列表管理器
		mCGRegionManager = new CGRegionListManager(this);
		// 全局配置管理器
		mCGGlobalConfigManager = new CGGlobalConfigManager(this);
		// 云游戏重联管理器
		mCGGameReconnectManager = new CGGameReconnectManager(this);
		// 事件管理器
		mCGEventManager = new CGEventManager(this);
		// 云游戏重启
		mCGGameRestartManager = new CGGameRestartManager(this);
		// 码率策略
		mCGBitrateStrategyManager = new CGBitrateStrategyManager(this);
		// JS运行环境
		mCGJSBridgeManager = new CGJSBridgeManager();
	}

	public EventBus getEventBus() {
		return mEventBus;
	}

	/**
	 * 由其他模块向容器内部注册监听
	 * 
	 * @param object
	 */
	public void registerSubscriber(Object object) {
		// The isRegistered check stops the same subscriber from being registered twice, and the
		// null check guards the bus.
		if (mEventBus != null && !mEventBus.isRegistered(object)) {
			mEventBus.register(object);
		}
	}

	/**
	 * 由其他模块向容器内部取消监听
	 * 
	 * @param object
	 */
	public void unregisterSubscriber(Object object) {
		// Only registered objects are unregistered, so calling this twice or for an unknown object
		// does nothing.
		if (mEventBus != null && mEventBus.isRegistered(object)) {
			mEventBus.unregister(object);
		}
	}

	public String getServiceName() {
		// A non-empty service id from the global config wins over the environment preference.
		String serviceName = mCGGlobalConfigManager.getServiceId();
		if (!TextUtils.isEmpty(serviceName)) {
			return serviceName;
		}
		// With no service id, the stored env_android preference picks the name. For example, 1
		// gives "cloud-game-paas-pre", 2 gives "cloud-game-paas", and 0 or any other value gives
		// "cloud-game-paas-prod".
		int evn = StorageTools.getPreferenceInt(mContext, "env_android");
		if (evn == 0) {
			serviceName = "cloud-game-paas-prod";
		} else if (evn == 1) {
			serviceName = "cloud-game-paas-pre";
		} else if (evn == 2) {
			serviceName = "cloud-game-paas";
		} else {
			serviceName = "cloud-game-paas-prod";
		}
		return serviceName;
	}

	public void destroy() {
		// Each manager is destroyed through its field, so this assumes initManagers has run and
		// the container has not been destroyed already.
		mCGDispatchManager.destroy();
		mCGBroadcastManager.destroy();
		mCGGameManager.destroy();
		mCGGameHBManager.destroy();
		mCGGameReconnectManager.destroy();
		mCGRegionManager.destroy();
		// 事件总线
		mEventBus.clear();
		mEventBus.unregister(this);
		// 云游戏重启
		mCGGameRestartManager.destroy();
		// 码率策略
		mCGBitrateStrategyManager.destroy();
		// JS运行环境
		mCGJSBridgeManager.destroy();
	}

	/**
	 * Resets per-game state in the game, heartbeat, dispatch, reconnect, restart and bitrate
	 * managers, and also clears the extra report info.
	 */
	public void clearGameData() {
		mCGGameManager.clearGameData();
		mCGGameHBManager.clearData();
		mCGDispatchManager.clearData();
		mCGGameReconnectManager.clearData();
		// 清除多端透传信息
		CGGameEventUtil.clearReportExtraInfo();

		// 云游戏重启
		mCGGameRestartManager.clearData();
		// 码率策略
		mCGBitrateStrategyManager.clearData();
	}

	/**
	 * Same resets as clearGameData, except that the extra report info kept by CGGameEventUtil is
	 * left in place.
	 */
	public void clearGameDataWithoutReport() {
		mCGGameManager.clearGameData();
		mCGGameHBManager.clearData();
		mCGDispatchManager.clearData();
		mCGGameReconnectManager.clearData();

		// 云游戏重启
		mCGGameRestartManager.clearData();
		// 码率策略
		mCGBitrateStrategyManager.clearData();
	}

	public FrameLayout getContainerView() {
		return mContainerView;
	}

}
