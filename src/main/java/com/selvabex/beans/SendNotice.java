/*
 * Immutable record of one sent notice parsed by JsonParser.getSendNoticeList. It holds the
 * receiver's display name rather than an id.
 */
package com.selvabex.beans;

/**
 * 发出的通知(send_notice_list)
 */
public class SendNotice {
	private String title;
	private String content;
	private String date;
	private String receiver;// 接收人姓名
	private String url;// 详情页地址

	public SendNotice(String title, String content, String date, String receiver, String url) {
		this.title = title;
		this.content = content;
		this.date = date;
		this.receiver = receiver;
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

	public String getReceiver() {
		return receiver;
	}

	public String getUrl() {
		return url;
	}
}
