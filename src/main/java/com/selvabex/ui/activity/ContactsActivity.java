/*
 * Lets the user pick notification recipients from two expandable lists, teachers and students,
 * loaded by two separate getcontacts calls that share one loading dialog. Each reply is parsed
 * into groups, members already in the matching global selection list are flagged, and the result
 * replaces the contents of the list its adapter holds. The two header labels switch which list is
 * visible. Confirming overwrites Variables.teaSelectedList and stuSelectedList with the adapters'
 * current selections and returns RESULT_OK; back leaves both global lists untouched.
 */
package com.selvabex.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.adapter.impl.ContactsAdapter;
import com.selvabex.beans.ContactGroup;
import com.selvabex.beans.ContactMember;
import com.selvabex.data.Variables;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.json.JsonParser;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择通知接收人：教师、学生分组列表，确定后写入 Variables.teaSelectedList / stuSelectedList
 */
public class ContactsActivity extends WcfActivity implements View.OnClickListener {

	private static final String TAG = ContactsActivity.class.getSimpleName();

	/**
	 * Task names; onSuccess and onError tell the two replies apart by these.
	 */
	private static final String TEACHER = "teacherTask";
	private static final String STUDENT = "studentTask";

	private final String method = "getcontacts";
	// getcontacts 的类型参数："2" 老师，"1" 学生
	private final String teaType = "2";
	private final String stuType = "1";

	private TextView teacher_tv, student_tv;
	private ExpandableListView teacher_elv, student_elv;
	private ContactsAdapter teaAdapter, stuAdapter;
	// 适配器持有这两个列表，加载后原地替换内容
	private List<ContactGroup> teaList = new ArrayList<ContactGroup>();
	private List<ContactGroup> stuList = new ArrayList<ContactGroup>();

	private LoadingDialog loadingDialog;
	/**
	 * Read once in onCreate from the global user info and reused for both requests.
	 */
	private String session_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		session_key = Variables.userInfo.getSession_key();
		initViews();
		load();
	}

	private void initViews() {
		setTextViewText(R.id.head_title, "选择接收人");
		TextView right_tv = (TextView) setTextViewText(R.id.right_tv, "确定");
		right_tv.setVisibility(View.VISIBLE);
		teacher_tv = (TextView) findViewById(R.id.teacher_tv);
		student_tv = (TextView) findViewById(R.id.student_tv);
		teacher_elv = (ExpandableListView) findViewById(R.id.teacher_elv);
		student_elv = (ExpandableListView) findViewById(R.id.student_elv);

		teaAdapter = new ContactsAdapter(this, teaList);
		teacher_elv.setAdapter(teaAdapter);
		stuAdapter = new ContactsAdapter(this, stuList);
		student_elv.setAdapter(stuAdapter);

		loadingDialog = new LoadingDialog(this);
		setOnClickListener(this, R.id.left_rela);
		setOnClickListener(this, right_tv, teacher_tv, student_tv);
	}

	private void load() {
		// Both requests go out together, and each reply is routed by task name, so the order they
		// come back in does not matter.
		execute(new ParamsTask(new Object[] { session_key, teaType }, method, TEACHER, loadingDialog));
		execute(new ParamsTask(new Object[] { session_key, stuType }, method, STUDENT, loadingDialog));
	}

	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e(TAG, result);
		List<ContactGroup> list = JsonParser.getContactGroupList(result);
		// Any task not named TEACHER is taken as the student reply.
		if (wcfTask.getName().equals(TEACHER)) {
			markSelected(list, Variables.teaSelectedList);
			// Flagging is done on the parsed list before it is copied in, so the adapter only ever
			// sees the members already marked.
			teaList.clear();
			teaList.addAll(list);
			teaAdapter.notifyDataSetChanged();
		} else {
			markSelected(list, Variables.stuSelectedList);
			stuList.clear();
			stuList.addAll(list);
			stuAdapter.notifyDataSetChanged();
		}
		return false;
	}

	@Override
	public void onError(WcfTask wcfTask) {
		if (wcfTask.getName().equals(TEACHER)) {
			toastShow("网络异常,加载教师列表失败");
		} else {
			toastShow("网络异常,加载学生列表失败");
		}
	}

	/**
	 * 已选过的人再次进入时仍显示为选中
	 */
	private void markSelected(List<ContactGroup> list, List<ContactMember> selectedList) {
		// Matches by member id with nested loops, so the work grows with members times selected
		// entries; an id selected twice just sets the same flag twice, and members with no match
		// keep the flag the parser gave them.
		for (ContactGroup group : list) {
			for (ContactMember member : group.getMemberList()) {
				for (ContactMember selected : selectedList) {
					if (selected.getMemberId().equals(member.getMemberId())) {
						member.setSelected(true);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_rela:
			finish();
			break;
		case R.id.right_tv:
			// The global lists are emptied and refilled in place rather than replaced by new list
			// objects.
			Variables.teaSelectedList.clear();
			Variables.teaSelectedList.addAll(teaAdapter.getSelectedMembers());
			Variables.stuSelectedList.clear();
			Variables.stuSelectedList.addAll(stuAdapter.getSelectedMembers());
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.teacher_tv:
			// Showing one list hides the other; the chosen label gets #1E88E5 and the other
			// #555555.
			teacher_elv.setVisibility(View.VISIBLE);
			student_elv.setVisibility(View.GONE);
			teacher_tv.setTextColor(Color.parseColor("#1E88E5"));
			student_tv.setTextColor(Color.parseColor("#555555"));
			break;
		case R.id.student_tv:
			teacher_elv.setVisibility(View.GONE);
			student_elv.setVisibility(View.VISIBLE);
			teacher_tv.setTextColor(Color.parseColor("#555555"));
			student_tv.setTextColor(Color.parseColor("#1E88E5"));
			break;
		default:
			break;
		}
	}
}
