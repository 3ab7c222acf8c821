/*
 * Creates UPS clients and starts the anti-theft chain's security guard in the background.
 * createClient builds a new UpsClientImpl on every call, and init must be called on it before any
 * request. initAntiTheftChain returns at once and runs the setup on the shared executor.
 */
package com.youku.ups;

import android.content.Context;

import com.youku.aliplayercommon.utils.ExecutorManager;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainProvider;
import com.youku.ups.common.UpsLog;

/**
 * UPS SDK客户端工厂
 *
 */
public class UpsClientFactory {

	/**
	 * 创建UPS客户端对象
	 */
	public static UpsClient createClient() {
		return new UpsClientImpl();
	}
	
	 /**
     * 异步初始化安全盾组件类库
     */
	public static void initAntiTheftChain(final Context context, final AntiTheftChainClientType clientType, final String authCode) {
		ExecutorManager.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
		        final AntiTheftChain chain = AntiTheftChainProvider.getAntiTheftChain();
		        try {
					chain.initSecurityGuard(context, clientType, authCode);
				} catch (AntiTheftChainException e) {
				    // Failures are only logged here, so the caller is never told whether setup
				    // succeeded.
				    UpsLog.error("initSecurityGuard error:" + e.getMessage());
					e.printStackTrace();
				}
			}
        });
	}
}
