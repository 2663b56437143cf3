package com.selvabex.beans;

/**
 * 本地图片
 */
public class Photo {
	private String id;
	private String path;
	private String albumName;
	private long size;
	private boolean selected;
	private String description;// "drawable" 表示 path 为资源ID
	private boolean camera;// 是否拍照所得

	public Photo(String id, String path, String albumName, long size, boolean selected) {
		this(id, path, albumName, size, selected, "", false);
	}

	public Photo(String id, String path, String albumName, long size, boolean selected, String description, boolean camera) {
		this.id = id;
		this.path = path;
		this.albumName = albumName;
		this.size = size;
		this.selected = selected;
		this.description = description;
		this.camera = camera;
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
