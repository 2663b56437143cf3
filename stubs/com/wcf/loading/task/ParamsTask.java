// Stands in for the com.wcf.loading client library (a task built from a parameter list).
package com.wcf.loading.task;

import com.wcf.loading.interf.Dialog;
import com.wcf.loading.interf.WcfTask;

/**
 * 按顺序发送 params 调用 method 的任务。
 */
public class ParamsTask implements WcfTask {

	private Object[] params;
	private String method;
	private String name;
	private Dialog dialog;

	public ParamsTask(Object[] params, String method, String name) {
		this(params, method, name, null);
	}

	public ParamsTask(Object[] params, String method, String name, Dialog dialog) {
		this.params = params;
		this.method = method;
		this.name = name;
		this.dialog = dialog;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object[] getParams() {
		return params;
	}

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public Dialog getDialog() {
		return dialog;
	}

	@Override
	public Object[] getSendParams() {
		return params;
	}
}
