/*
 * Static state shared across screens: the logged-in user, the photo picker selection and scanned
 * albums, cached news data, and the receivers chosen for a new notice. The clear methods reset
 * parts of this state.
 */
package com.selvabex.data;

import android.content.Context;

import com.selvabex.beans.ContactMember;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.Photo;
import com.selvabex.beans.PhotoAlbum;
import com.selvabex.beans.SchoolNews;
import com.selvabex.beans.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 各界面共用的数据
 */
public class Variables {
	/** 登录的用户，未登录为 null */
	public static UserInfo userInfo;
	/** 登录类型 "1" 学生 "2" 老师 */
	public static String userType;

	/** 选中的图片 */
	public static ArrayList<Photo> selectedPhotoList = new ArrayList<Photo>();
	/** 本机相册，第0个为最近相片；未扫描时为 null */
	public static ArrayList<PhotoAlbum> allPhotoAlbumList;

	/** 首页新闻 */
	public static List<SchoolNews> schoolNewsList = new ArrayList<SchoolNews>();
	/** 新闻栏目(getmenu "02")，未获取时为 null */
	public static List<NewsMenu> schoolMenuList;
	/** 用户的班级(getbj) */
	public static List<NewsMenu> bjList = new ArrayList<NewsMenu>();

	/** 发通知时选中的老师、学生 */
	public static List<ContactMember> teaSelectedList = new ArrayList<ContactMember>();
	public static List<ContactMember> stuSelectedList = new ArrayList<ContactMember>();

	/**
	 * 清空选中的图片
	 */
	public static void clearPhotoList() {
		// Photos can sit both here and in album lists, so each flag is reset before the list is
		// emptied.
		for (Photo photo : selectedPhotoList) {
			photo.setSelected(false);
		}
		selectedPhotoList.clear();
	}

	/**
	 * 清空发通知时选的图片和接收人
	 */
	public static void clearAddNotice() {
		clearPhotoList();
		teaSelectedList.clear();
		stuSelectedList.clear();
	}

	/**
	 * 注销时清空用户相关的数据
	 */
	public static void clearAll(Context context) {
		userInfo = null;
		userType = null;
		// A new list is assigned, so a reference taken earlier still holds the old classes. The
		// news lists and scanned albums are left as they are.
		bjList = new ArrayList<NewsMenu>();
		clearAddNotice();
	}
}
