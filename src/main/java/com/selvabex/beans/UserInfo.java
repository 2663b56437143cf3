/*
 * Holds the logged-in user's profile and permissions. JsonParser.initUserInfo fills it from the
 * login reply, DbManager.getUserInfo fills it from the saved row, and DbManager.saveUserInfo
 * writes it back.
 */
package com.selvabex.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户,status "student" 学生 "teacher" 老师 "master" 有审核权限的老师
 */
public class UserInfo {
	private String id;
	private String name;
	private String status;
	private String session_key;
	private String headPic;
	private boolean hasNoticeAdmin;// 可发通知
	/**
	 * Starts as an empty list, so a fresh object can be tested with isEmpty without a null check.
	 */
	private List<String> masterInfoList = new ArrayList<String>();// 管理权限,非空即可审核

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSession_key() {
		return session_key;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public boolean isHasNoticeAdmin() {
		return hasNoticeAdmin;
	}

	public void setHasNoticeAdmin(boolean hasNoticeAdmin) {
		this.hasNoticeAdmin = hasNoticeAdmin;
	}

	public List<String> getMasterInfoList() {
		return masterInfoList;
	}

	/**
	 * Replaces the list reference; both loaders pass a newly built list.
	 */
	public void setMasterInfoList(List<String> masterInfoList) {
		this.masterInfoList = masterInfoList;
	}
}
