/*
 * Gives a screen one entry point, execute, that passes a service task to WcfLoader with this
 * screen as the callback for its reply.
 */
package com.selvabex.ui.base;

import com.wcf.loading.WcfLoader;
import com.wcf.loading.interf.WcfTask;

/**
 * 调用学校服务的界面：execute(task) 交给 WcfLoader，结果回到 onSuccess / onError（主线程）。
 */
public abstract class WcfActivity extends BaseActivity implements WcfLoader.Callback {

	public void execute(WcfTask task) {
		WcfLoader.execute(task, this);
	}
}
