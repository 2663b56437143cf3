/*
 * Immutable holder for one home-screen grid cell: two int values and a display name, all fixed at
 * construction.
 */
package com.selvabex.beans;

/**
 * 首页功能格子
 */
public class Function {
	private int function_bg;
	private int function_iv;
	private String function_name;

	public Function(int function_bg, int function_iv, String function_name) {
		this.function_bg = function_bg;
		this.function_iv = function_iv;
		this.function_name = function_name;
	}

	public int getFunction_bg() {
		return function_bg;
	}

	public int getFunction_iv() {
		return function_iv;
	}

	public String getFunction_name() {
		return function_name;
	}
}
