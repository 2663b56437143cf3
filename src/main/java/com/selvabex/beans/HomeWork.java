/*
 * Holds one homework item parsed by JsonParser.getHomeWorkList. It is Serializable, so the whole
 * object, picture list included, can be written out and read back. Only the review status can
 * change after construction.
 */
package com.selvabex.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作业,issumbit "是" 已通过审核 "否" 待审核
 */
public class HomeWork implements Serializable {
	/**
	 * Kept fixed so serialized copies stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String classname;
	private String realname;// 布置作业的老师
	private String time;
	private String issumbit;
	private String voice;// 语音地址,无为""
	private ArrayList<String> pathList;// 图片地址

	public HomeWork(String id, String title, String content, String classname, String realname, String time, String issumbit,
			String voice, ArrayList<String> pathList) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.classname = classname;
		this.realname = realname;
		this.time = time;
		this.issumbit = issumbit;
		this.voice = voice;
		this.pathList = pathList;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getClassname() {
		return classname;
	}

	public String getRealname() {
		return realname;
	}

	public String getTime() {
		return time;
	}

	public String getIssumbit() {
		return issumbit;
	}

	/**
	 * Lets a screen update the review status in place without parsing the reply again.
	 */
	public void setIssumbit(String issumbit) {
		this.issumbit = issumbit;
	}

	public String getVoice() {
		return voice;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this item.
	 */
	public ArrayList<String> getPathList() {
		return pathList;
	}
}
