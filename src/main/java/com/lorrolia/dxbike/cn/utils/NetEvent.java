/*
 * Carries one flag, whether a network is available, as an event object.
 */
package com.lorrolia.dxbike.cn.utils;

/**
 * 网络状态变化事件（EventBus）
 */
public class NetEvent {

	private boolean isNet;

	public NetEvent(boolean isNet) {
		this.isNet = isNet;
	}

	// 是否有网络
	public boolean isNet() {
		return isNet;
	}
}
