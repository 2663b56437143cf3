/*
 * Describes one local image for the photo picker: its path, its album name, a description tag and
 * a selection flag that the picker toggles.
 */
package com.selvabex.beans;

/**
 * 本地图片
 */
public class Photo {
	private String path;
	private String albumName;
	private boolean selected;
	private String description;// "drawable" 表示 path 为资源ID

	/**
	 * Short form used by the media scan, where the description defaults to an empty string.
	 */
	public Photo(String id, String path, String albumName, long size, boolean selected) {
		this(id, path, albumName, size, selected, "", false);
	}

	// id、size、camera 无处读取,不保存
	public Photo(String id, String path, String albumName, long size, boolean selected, String description, boolean camera) {
		this.path = path;
		this.albumName = albumName;
		this.selected = selected;
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public String getAlbumName() {
		return albumName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDescription() {
		return description;
	}
}
