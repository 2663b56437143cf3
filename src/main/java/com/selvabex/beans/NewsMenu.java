/*
 * Immutable id/name pair parsed by JsonParser.getNewsMenuList, used both for news columns and for
 * classes.
 */
package com.selvabex.beans;

/**
 * 新闻栏目(getmenu),也用作班级(getbj):programa_id 为班级ID,programa_name 为班级名
 */
public class NewsMenu {
	private String programa_id;
	private String programa_name;

	public NewsMenu(String programa_id, String programa_name) {
		this.programa_id = programa_id;
		this.programa_name = programa_name;
	}

	public String getPrograma_id() {
		return programa_id;
	}

	public String getPrograma_name() {
		return programa_name;
	}
}
