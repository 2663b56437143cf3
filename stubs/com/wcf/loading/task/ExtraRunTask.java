// Stands in for the com.wcf.loading client library (a task whose parameters are prepared off the main thread).
package com.wcf.loading.task;

import com.wcf.loading.interf.Dialog;
import com.wcf.loading.interf.WcfTask;

/**
 * 包装一个任务：调用前先在后台线程里执行 ExtraRunnable，由它给出要发送的参数（如把文件转成 Base64）。
 */
public class ExtraRunTask implements WcfTask {

	private WcfTask task;
	private ExtraRunnable extraRunnable;

	public ExtraRunTask(WcfTask task) {
		this.task = task;
	}

	public void setExtraRunnable(ExtraRunnable extraRunnable) {
		this.extraRunnable = extraRunnable;
	}

	@Override
	public String getName() {
		return task.getName();
	}

	@Override
	public Object[] getParams() {
		return task.getParams();
	}

	@Override
	public String getMethod() {
		return task.getMethod();
	}

	@Override
	public Dialog getDialog() {
		return task.getDialog();
	}

	@Override
	public Object[] getSendParams() {
		return extraRunnable.onExecute(task.getSendParams());
	}

	public interface ExtraRunnable {
		/** 在后台线程里、调用前执行，返回要发送的参数 */
		Object[] onExecute(Object[] params);
	}
}
