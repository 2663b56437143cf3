/*
 * Joins the IDs or names of contact members with "," placed only between items, so an empty list
 * gives "" and one member gives no comma. Both methods walk the list in the same order, which
 * keeps IDs and names aligned.
 */
package com.selvabex.tools;

import com.selvabex.beans.ContactMember;

import java.util.List;

/**
 * 发通知时接收人的ID、姓名拼接，用 "," 分隔
 */
public class StringUtils {

	public static String subIdStr(List<ContactMember> list) {
		StringBuilder sb = new StringBuilder();
		for (ContactMember member : list) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(member.getMemberId());
		}
		return sb.toString();
	}

	public static String subNameStr(List<ContactMember> list) {
		StringBuilder sb = new StringBuilder();
		for (ContactMember member : list) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(member.getMemberName());
		}
		return sb.toString();
	}
}
