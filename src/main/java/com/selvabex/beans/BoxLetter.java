/*
 * Holds one principal's mailbox message: its id, text, reply and status, all set once in the
 * constructor and only read afterwards.
 */
package com.selvabex.beans;

/**
 * 校长信箱留言(getwords),status "1" 发布 "0" 禁止
 */
public class BoxLetter {
	private String id;
	private String words_content;
	private String reply_content;// 未回复为""
	private String status;

	public BoxLetter(String id, String words_content, String reply_content, String status) {
		this.id = id;
		this.words_content = words_content;
		this.reply_content = reply_content;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public String getWords_content() {
		return words_content;
	}

	public String getReply_content() {
		return reply_content;
	}

	public String getStatus() {
		return status;
	}
}
