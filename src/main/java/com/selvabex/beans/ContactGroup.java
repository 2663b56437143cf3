/*
 * Holds one contact group for the expandable list: a name, its members and a selection flag.
 * getChildCount lets the adapter size the group from the member list.
 */
package com.selvabex.beans;

import com.selvabex.adapter.base.AbstractExpandableListAdapter;

import java.util.List;

/**
 * 联系人分组(getcontacts):学生按班级,老师一组
 */
public class ContactGroup implements AbstractExpandableListAdapter.Group {
	private String groupName;
	private List<ContactMember> memberList;
	private boolean selected;

	public ContactGroup(String groupName, List<ContactMember> memberList) {
		this.groupName = groupName;
		this.memberList = memberList;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<ContactMember> getMemberList() {
		return memberList;
	}

	@Override
	public int getChildCount() {
		// JsonParser always passes a list here, and the list is empty when the group has no
		// members.
		return memberList.size();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
