/*
 * Immutable record of one news list item parsed by JsonParser.getSchoolNewsList. All fields,
 * including the id and the date, stay as the server's strings.
 */
package com.selvabex.beans;

/**
 * 新闻/公告列表项(getnewslist)
 */
public class SchoolNews {
	private String news_id;
	private String newslist_head;// 标题
	/**
	 * Test against the empty string, not null, to decide whether to show a picture; the parser
	 * reads this field with getString, which never yields null.
	 */
	private String newslist_image;// 图片地址,无图为""
	private String newslist_date;
	private String news_info_detailed;// 详情页地址

	public SchoolNews(String news_id, String newslist_head, String newslist_image, String newslist_date, String news_info_detailed) {
		this.news_id = news_id;
		this.newslist_head = newslist_head;
		this.newslist_image = newslist_image;
		this.newslist_date = newslist_date;
		this.news_info_detailed = news_info_detailed;
	}

	public String getNews_id() {
		return news_id;
	}

	public String getNewslist_head() {
		return newslist_head;
	}

	public String getNewslist_image() {
		return newslist_image;
	}

	public String getNewslist_date() {
		return newslist_date;
	}

	public String getNews_info_detailed() {
		return news_info_detailed;
	}
}
