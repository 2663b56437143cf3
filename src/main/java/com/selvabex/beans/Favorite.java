/*
 * Immutable holder for one saved favorite, as parsed by JsonParser.getFavoriteList. Its fields are
 * set once in the constructor.
 */
package com.selvabex.beans;

/**
 * 收藏(getfavorite)
 */
public class Favorite {
	private String id;// 收藏ID,删除时用
	private String title;
	private String newsId;
	private String url;// 新闻详情页地址

	public Favorite(String id, String title, String newsId, String url) {
		this.id = id;
		this.title = title;
		this.newsId = newsId;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getUrl() {
		return url;
	}
}
