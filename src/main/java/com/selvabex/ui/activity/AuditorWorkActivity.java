/*
 * Shows one homework item passed in as the "homework" extra. Users with a non-empty master info
 * list can toggle its approval or delete it; others see details only, with both actions hidden.
 * Each action runs a remote task with the loading dialog. onSuccess, matched by task name, shows a
 * toast, opens HomeworkAdminActivity and finishes with RESULT_OK. onError only shows a toast and
 * leaves the screen open.
 */
package com.selvabex.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wcf.loading.interf.WcfTask;
import com.wcf.loading.task.ParamsTask;
import com.selvabex.beans.HomeWork;
import com.selvabex.data.Variables;
import com.selvabex.dialog.LoadingDialog;
import com.selvabex.ui.base.WcfActivity;
import com.selvabex.xiyilu.R;

public class AuditorWorkActivity extends WcfActivity implements View.OnClickListener{
	
	private HomeWork homework;
	private LoadingDialog loadingDialog;
	private static final String CHANGE = "changeTask";
	private static final String DELETE = "deleteTask";
	private ParamsTask changeTask,delTask;
	private boolean state;
	TextView menu;
	private final String delete = "del_homework";
	private final String changeState = "set_homework";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditor_work);
		homework = getData();
		loadingDialog = new LoadingDialog(this);
		initView();
	}

	private HomeWork getData(){
		// The caller must supply this extra, as initView reads its fields straight away.
		return (HomeWork) getIntent().getSerializableExtra("homework");
	}
	
	private void initView(){
		menu = (TextView) findViewById(R.id.right_tv);
		TextView title = (TextView) findViewById(R.id.head_title);
		// A non-empty master info list marks a user who may manage homework; the same test hides
		// the action buttons below and guards changeState.
		title.setText(Variables.userInfo.getMasterInfoList().size() != 0 ? "管理作业" : "作业详情");
		title.setVisibility(View.VISIBLE);
		TextView delete = (TextView) this.findViewById(R.id.delete_btn);
		delete.setOnClickListener(this);
		
		if(Variables.userInfo.getMasterInfoList().size()==0){
			menu.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}
		
		// An issumbit of "是" means approved; the right-hand label reflects that state.
		menu.setText(homework.getIssumbit().equals("是") ? "已通过" : "审核");
		RelativeLayout left_rela = (RelativeLayout) findViewById(R.id.left_rela);
		left_rela.setOnClickListener(this);
		menu.setOnClickListener(this);
		setTextViewText(R.id.work_subject, homework.getTitle());
		setTextViewText(R.id.work_class, homework.getClassname());
		setTextViewText(R.id.work_teacher, homework.getRealname());
		setTextViewText(R.id.work_time, homework.getTime());
		setTextViewText(R.id.work_details, homework.getContent());
	}
	
	private void changeState(HomeWork homework){
		if(Variables.userInfo.getMasterInfoList().size()!=0){
			// Flips the flag: "是" becomes "否" and anything else becomes "是".
			String newState = (homework.getIssumbit().equals("是") ? "否" : "是");
			Object[] params = new Object[]{homework.getId(),newState};
			changeTask = new ParamsTask(params, changeState, CHANGE, loadingDialog);
			execute(changeTask);
		}else{
			toast("没有权限！");
		}
	}
	
	private void delete(String homeworkId){
		// No permission check here; the delete button is hidden for users without master info.
		Object[] params = new Object[]{homeworkId};
		delTask = new ParamsTask(params,delete, DELETE, loadingDialog);
		execute(delTask);
	}
	
	@Override
	public boolean onSuccess(String result, WcfTask wcfTask) {
		Log.e("zxx", result);
		String taskName = wcfTask.getName();
		if(taskName.equals(CHANGE)){
			// The local homework is not updated after the call, so this still tests the state from
			// before the toggle.
			toastShow(homework.getIssumbit().equals("是") ? "成功却换" : "已通过");
		}else if(taskName.equals(DELETE)){
			toastShow("已删除");
		}
		// Every successful call opens HomeworkAdminActivity and closes this screen, whose homework
		// has changed; a list that opened it for a result reloads.
		Intent intent = new Intent(this,HomeworkAdminActivity.class);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
		return false;
	}
	@Override
	public void onError(WcfTask wcfTask) {
		String taskName = wcfTask.getName();
		if(taskName.equals(CHANGE)){
			toastShow("网络异常，切换状态失败");
		}else if(taskName.equals(DELETE)){
			toastShow("网络异常，删除作业失败");
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_rela:
			finish();
			break;
			
		case R.id.right_tv:
			changeState(homework);
			break;
			
		case R.id.delete_btn:
			mdialog();
			break;
		
		}
	}
	
	
    
    /**
     * Deletion runs only after the confirm button; cancel just dismisses the dialog.
     */
    protected void mdialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sends the id of the homework shown on this screen.
                delete(homework.getId());
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
