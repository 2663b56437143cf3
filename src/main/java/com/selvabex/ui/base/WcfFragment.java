/*
 * Does the same for a Fragment: execute hands a service task to WcfLoader with this fragment as
 * callback, and toastShow shows a short message.
 */
package com.selvabex.ui.base;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wcf.loading.WcfLoader;
import com.wcf.loading.interf.WcfTask;

/**
 * 调用学校服务的 Fragment：execute(task) 交给 WcfLoader，结果回到 onSuccess / onError（主线程）。
 */
public abstract class WcfFragment extends Fragment implements WcfLoader.Callback {

	public void execute(WcfTask task) {
		WcfLoader.execute(task, this);
	}

	public void toastShow(String text) {
		// Uses getActivity() as the context, so it should only be called while the fragment is
		// attached.
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
