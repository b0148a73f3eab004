/*
 * Loads an Integer through WxInfoLoader on a background thread and serves it from a volatile
 * field. init starts the load and sets initializing until the load ends. getWxInfo returns the
 * loaded value, or, while a load is still running, may load synchronously on the caller's thread.
 * The initializing flag is the only way to tell a pending load from one that has ended.
 */
package com.ixtavio.cmn;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogUtils;
import com.ixtavio.cmn.an.thread.ThreadUtils;
import com.ixtavio.cmn.util.WxInfoLoader;

public class WxInfoManager {
	private static final String TAG = "WXInfoManager";
	private static final int WX_CONSTANT = 638058496;

	private volatile Integer wxInfo = null;
	private volatile boolean initializing = false;

	// 单例实现
	private static volatile WxInfoManager instance;

	private WxInfoManager() {
	}

	public static WxInfoManager getInstance() {
		if(instance == null) {
			synchronized(WxInfoManager.class) {
				if(instance == null) {
					instance = new WxInfoManager();
				}
			}
		}

		return instance;
	}

	// 预获取WXInfo
	public void init(final Context context) {
		// Calls made while a load is in flight are ignored. Once it ends, calling init again
		// starts a new load, even if a value is already stored.
		if(context == null || initializing) return;

		initializing = true;
		LogUtils.info(TAG, "WXInfoManager init start");

		// 异步执行
		ThreadUtils.executeAsync(new Runnable() {
			@Override
			public void run() {
				try {
					// 异步获取WXInfo值
					wxInfo = WxInfoLoader.load(context);
					LogUtils.info(TAG, "WXInfo async preload success");
				} catch(Throwable e) {
					// 异步加载失败，记录日志
					LogUtils.error(TAG, "WXInfo async preload failed:", e);
				} finally {
					initializing = false;
				}
			}
		});
	}

	public int getWxConstant() {
		return WX_CONSTANT;
	}

	/**
	 * 获取WXInfo值，优先使用预加载的值；异步加载尚未完成时同步加载（保底）
	 * 
	 * @param context 上下文
	 * @param asyncOnly 为true时不进行同步加载
	 * @return WXInfo值，失败时返回null
	 */
	public Integer getWxInfo(Context context, boolean asyncOnly) {
		// 如果已经有预加载的值，直接返回
		if(wxInfo != null) {
			return wxInfo;
		}

		// 没有值且不在加载中，说明加载已结束但失败，返回null
		if(!initializing) {
			LogUtils.info(TAG, "WXInfo async loading completed but failed, returning null");
			return null;
		}

		// 异步加载尚未完成且context有效，执行同步加载（保底机制）
		if(context != null && !asyncOnly) {
			try {
				LogUtils.info(TAG, "WXInfo async loading not completed, using sync fallback");
				Integer result = wxInfo = WxInfoLoader.load(context);
				return result;
			} catch(Throwable e) {
				LogUtils.error(TAG, "WXInfo sync fallback failed:", e);
				return null;
			} finally {
				// Clearing the flag means that after a failed fallback, later calls return null at
				// once, even if the background load is still running.
				initializing = false; // 同步加载完成后重置状态
			}
		}

		return null;
	}

}
