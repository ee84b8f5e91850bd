/*
 * Base for modules that keep a reference to their owning CGContainer.
 */
package com.alibaba.zennorio.sdk;

/**
 * 游戏模块基类
 */
public class BaseContainerModule {
	protected CGContainer mCGContainer;

	public BaseContainerModule(CGContainer container) {
		super();
		this.mCGContainer = container;
	}

	/**
	 * Empty hook that subclasses may override.
	 */
	public void destroy() {
	}

	public void clearData() {
	}
}
