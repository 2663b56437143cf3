/*
 * Holds one admin or class news item as strings; only status can change after construction,
 * through setStatus, while id, title, date and url stay as given.
 */
package com.selvabex.beans;

/**
 * 管理新闻/班级新闻列表项(getAdmNews, getclassNews),status "1" 发布 "0" 禁止
 */
public class AdminNews {
	private String id;
	private String title;
	private String date;
	private String status;
	private String url;// 详情页地址

	public AdminNews(String id, String title, String date, String status, String url) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.status = status;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}
}
