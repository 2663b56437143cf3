// Stands in for the com.wcf.loading client library (a call of the school's web service).
package com.wcf.loading.interf;

/**
 * 一次服务调用：方法名、参数和可选的等待框。
 */
public interface WcfTask {

	/** 界面给任务起的名字，回调里用来区分任务 */
	String getName();

	/** 建任务时给的参数 */
	Object[] getParams();

	/** 服务的方法名 */
	String getMethod();

	/** 任务运行时显示的等待框，可为 null */
	Dialog getDialog();

	/** 真正发送的参数，在后台线程里调用前取 */
	Object[] getSendParams();
}
