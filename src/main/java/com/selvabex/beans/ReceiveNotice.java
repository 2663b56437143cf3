/*
 * Immutable record of one received notice, as parsed by JsonParser.getReceiveNoticeList. The read
 * state is kept as the server's string, not as a boolean.
 */
package com.selvabex.beans;

/**
 * 收到的通知(receive_notice_list),state "0" 未读 "1" 已读
 */
public class ReceiveNotice {
	private String title;
	private String content;
	private String date;
	private String state;
	private String url;// 详情页地址,打开即已读

	public ReceiveNotice(String title, String content, String date, String state, String url) {
		this.title = title;
		this.content = content;
		this.date = date;
		this.state = state;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}
}
