// Stands in for the com.gy.record recording library (a saved voice recording).
package com.gy.record.beans;

import java.io.Serializable;

/**
 * 一段录音：名字和文件路径。
 */
public class Record implements Serializable {

	private String name;
	private String path;

	public Record(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
