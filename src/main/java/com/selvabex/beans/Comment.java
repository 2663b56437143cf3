/*
 * Holds one comment on a news item with its id, section name, status, date, text, the news id and
 * the news page address. Only status can change after construction, through setStatus; every other
 * field stays as given.
 */
package com.selvabex.beans;

/**
 * 评论(getMyComment, getAdmComment),status "0" 等待审核 "1" 已通过
 */
public class Comment {
	private String id;
	private String title;// 新闻所在栏目名
	private String status;
	private String date;
	private String comment_content;
	private String newsId;
	private String url;// 新闻详情页地址

	public Comment(String id, String title, String status, String date, String comment_content, String newsId, String url) {
		this.id = id;
		this.title = title;
		this.status = status;
		this.date = date;
		this.comment_content = comment_content;
		this.newsId = newsId;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Lets a caller mark a comment approved or pending in place, using the same "1" and "0" values
	 * described above.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public String getComment_content() {
		return comment_content;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getUrl() {
		return url;
	}
}
