/*
 * Mutable list of photos forming one album; the scan fills this list directly.
 */
package com.selvabex.beans;

import java.util.ArrayList;

/**
 * 相册,相册名取 photoList.get(0).getAlbumName()
 */
public class PhotoAlbum {
	public ArrayList<Photo> photoList = new ArrayList<Photo>();
}
