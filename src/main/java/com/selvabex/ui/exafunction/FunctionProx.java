/*
 * Holds an activity's extra functions in the order they were added and forwards onCreate and
 * onDestroy to each of them in that same order.
 */
package com.selvabex.ui.exafunction;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面的附加功能集合，把界面的生命周期转给每个功能。
 */
public class FunctionProx {

	private List<ExaFunction> functionList = new ArrayList<>();

	public void addFunction(ExaFunction function) {
		// No check for duplicates is made, so a function added twice gets each lifecycle call
		// twice.
		functionList.add(function);
	}

	public void onCreate() {
		for (ExaFunction function : functionList) {
			function.onCreate();
		}
	}

	public void onDestroy() {
		for (ExaFunction function : functionList) {
			function.onDestroy();
		}
	}
}
