/*
 * Turns server reply strings into beans and lists. isSuccess and getErrorCode read the status
 * fields, initUserInfo reads the login reply, and each list method reads the "list" array through
 * getList, building one bean per element. No method throws JSONException: each one catches it and
 * returns a default or the result built so far.
 */
package com.selvabex.json;

import com.selvabex.beans.AdminNews;
import com.selvabex.beans.BoxLetter;
import com.selvabex.beans.Comment;
import com.selvabex.beans.ContactGroup;
import com.selvabex.beans.ContactMember;
import com.selvabex.beans.Favorite;
import com.selvabex.beans.HomeWork;
import com.selvabex.beans.NewsMenu;
import com.selvabex.beans.ReceiveNotice;
import com.selvabex.beans.SchoolNews;
import com.selvabex.beans.SendNotice;
import com.selvabex.beans.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器返回的JSON。
 * 结果:{"success":true,...} 或 {"success":false,"message":"原因"};列表在 "list" 中。
 * 列表解析失败时返回已解析的部分(一般为空列表)。
 */
public class JsonParser {

	/**
	 * Any reply that is not a JSON object, or that lacks a success flag, counts as a failure.
	 */
	public static boolean isSuccess(String result) {
		try {
			return new JSONObject(result).getBoolean("success");
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 失败原因,给用户看
	 */
	public static String getErrorCode(String result) {
		try {
			// A missing message or a malformed reply gives a fixed generic text instead.
			return new JSONObject(result).getString("message");
		} catch (JSONException e) {
			return "数据异常";
		}
	}

	/**
	 * 登录结果中的用户信息
	 */
	public static UserInfo initUserInfo(String result, String userType) {
		// Created before parsing, so a bad reply still yields a non-null object filled up to the
		// field that failed. For example, a missing "status" leaves status, session key and
		// picture null, the notice flag false and the permission list empty.
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject user = new JSONObject(result).getJSONObject("user");
			userInfo.setId(user.getString("id"));
			userInfo.setName(user.getString("name"));
			userInfo.setStatus(user.getString("status"));
			userInfo.setSession_key(user.getString("session_key"));
			String headPic = user.getString("head_pic");
			// An empty picture address is stored as null, so an empty string never reaches the
			// user object.
			userInfo.setHeadPic(headPic.length() == 0 ? null : headPic);
			userInfo.setHasNoticeAdmin(user.getBoolean("notice_admin"));
			List<String> masterInfoList = new ArrayList<String>();
			// Copied into a plain list one string at a time; an empty array gives an empty list,
			// which still replaces the default one.
			JSONArray array = user.getJSONArray("master_info");
			for (int i = 0; i < array.length(); i++) {
				masterInfoList.add(array.getString(i));
			}
			userInfo.setMasterInfoList(masterInfoList);
		} catch (JSONException e) {
			// Errors are only printed, and the partly filled object is returned.
			e.printStackTrace();
		}
		return userInfo;
	}

	private static JSONArray getList(String result) throws JSONException {
		// Throws when the reply is not an object or has no "list" array; every caller catches
		// this.
		return new JSONObject(result).getJSONArray("list");
	}

	public static List<SchoolNews> getSchoolNewsList(String result) {
		List<SchoolNews> list = new ArrayList<SchoolNews>();
		try {
			JSONArray array = getList(result);
			// Every field must be present. The first missing key ends the loop, so a reply whose
			// third item is bad returns only the first two.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new SchoolNews(o.getString("news_id"), o.getString("newslist_head"), o.getString("newslist_image"),
						o.getString("newslist_date"), o.getString("news_info_detailed")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getAdmNews, getclassNews
	 */
	public static List<AdminNews> getAdminNewsList(String result) {
		List<AdminNews> list = new ArrayList<AdminNews>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new AdminNews(o.getString("id"), o.getString("title"), o.getString("date"), o.getString("status"),
						o.getString("url")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getmenu(栏目), getbj(班级)
	 */
	public static List<NewsMenu> getNewsMenuList(String result) {
		List<NewsMenu> list = new ArrayList<NewsMenu>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// The same key names serve both news columns and classes, so this one method
				// parses both replies.
				list.add(new NewsMenu(o.getString("programa_id"), o.getString("programa_name")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<ReceiveNotice> getReceiveNoticeList(String result) {
		List<ReceiveNotice> list = new ArrayList<ReceiveNotice>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// state is kept as the server's text; getString also accepts a number and returns
				// it as text.
				list.add(new ReceiveNotice(o.getString("title"), o.getString("content"), o.getString("date"), o.getString("state"),
						o.getString("url")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<SendNotice> getSendNoticeList(String result) {
		List<SendNotice> list = new ArrayList<SendNotice>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new SendNotice(o.getString("title"), o.getString("content"), o.getString("date"), o.getString("receiver"),
						o.getString("url")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * homework_stu_info, homework_tea_info, homework_my_list, homework_stu_list
	 */
	public static List<HomeWork> getHomeWorkList(String result) {
		List<HomeWork> list = new ArrayList<HomeWork>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// A fresh list for each item, so each HomeWork owns its own pictures.
				ArrayList<String> pathList = new ArrayList<String>();
				// A missing pictures array drops this item and every item after it.
				JSONArray paths = o.getJSONArray("pictures");
				for (int j = 0; j < paths.length(); j++) {
					pathList.add(paths.getString(j));
				}
				list.add(new HomeWork(o.getString("id"), o.getString("title"), o.getString("content"), o.getString("classname"),
						o.getString("realname"), o.getString("time"), o.getString("issumbit"), o.getString("voice"), pathList));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getMyComment, getAdmComment
	 */
	public static List<Comment> getCommentList(String result) {
		List<Comment> list = new ArrayList<Comment>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Comment takes the status before the date, unlike AdminNews, which takes the date
				// first.
				list.add(new Comment(o.getString("id"), o.getString("title"), o.getString("status"), o.getString("date"),
						o.getString("comment_content"), o.getString("news_id"), o.getString("url")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Favorite> getFavoriteList(String result) {
		List<Favorite> list = new ArrayList<Favorite>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new Favorite(o.getString("id"), o.getString("title"), o.getString("news_id"), o.getString("url")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getwords
	 */
	public static List<BoxLetter> getBoxLetterList(String result) {
		List<BoxLetter> list = new ArrayList<BoxLetter>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new BoxLetter(o.getString("id"), o.getString("words_content"), o.getString("reply_content"),
						o.getString("status")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * getcontacts
	 */
	public static List<ContactGroup> getContactGroupList(String result) {
		List<ContactGroup> list = new ArrayList<ContactGroup>();
		try {
			JSONArray array = getList(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Members are parsed before the group is added, so a bad member drops its whole
				// group and every later group.
				List<ContactMember> memberList = new ArrayList<ContactMember>();
				JSONArray members = o.getJSONArray("members");
				for (int j = 0; j < members.length(); j++) {
					JSONObject m = members.getJSONObject(j);
					memberList.add(new ContactMember(m.getString("member_id"), m.getString("member_name"), m.getString("head_pic")));
				}
				// Groups keep the server's order, and the member list may be empty.
				list.add(new ContactGroup(o.getString("group_name"), memberList));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
