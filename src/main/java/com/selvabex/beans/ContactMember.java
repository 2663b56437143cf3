/*
 * Holds one contact from the contact list reply, plus a selection flag that is set while picking
 * notice receivers. The id, name and picture are fixed once built.
 */
package com.selvabex.beans;

/**
 * 联系人(getcontacts)
 */
public class ContactMember {
	private String memberId;// 用户ID,发通知时作接收人ID
	private String memberName;
	private String headPic;
	/**
	 * False until setSelected is called.
	 */
	private boolean selected;

	public ContactMember(String memberId, String memberName, String headPic) {
		this.memberId = memberId;
		this.memberName = memberName;
		this.headPic = headPic;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
