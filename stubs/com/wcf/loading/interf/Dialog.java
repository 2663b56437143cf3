// Stands in for the com.wcf.loading client library (the wait dialog a task shows).
package com.wcf.loading.interf;

/**
 * 任务运行时显示、结束时关闭的等待框。
 */
public interface Dialog {

	void show();

	void dismiss();
}
