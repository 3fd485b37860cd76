package com.torsavio.kong;

import android.util.Log;

/**
 * Holds a tab button's two background resource ids and whether it is drawn as pressed. A new item
 * always starts unpressed.
 */
public class TabMemberItem {
	public int mDefaultResID; // 默认状态下的背景资源id
	public int mPressedResID; // 按下状态下的背景资源id
	public boolean isPressed=false; // 当前按钮是否被选中

	public TabMemberItem(int default_res, int pressed_res) {
		this.mDefaultResID = default_res;
		this.mPressedResID = pressed_res;
	}

	/**
	 * get the default drawble resource id.
	 */
	public int getDefaultDrawableId() {
		return mDefaultResID;
	}

	/**
	 * set the default drawble resource id.
	 */
	public void setDefaultDrawableId(int resID) {
		this.mDefaultResID = resID;
	}

	/**
	 * get the pressed id.
	 */
	public int getPressedDrawableId() {
		return mPressedResID;
	}

	/**
	 * set the pressed resource id.
	 */
	public void setPressedDrawableId(int resID) {
		this.mPressedResID = resID;
	}

	/**
	 * set whether the current button is pressed.
	 * 
	 * @param flag
	 *            : true: is pressed. false: default state.
	 */
	public void setPressedFlag(boolean flag) {
		// Every state change is logged at error level under the tag "DevA".
		Log.e("DevA", "setPressedFlag flag = " + flag);
		this.isPressed = flag;
	}

	/**
	 * check whether the current button is pressed.
	 */
	public boolean getPressedFlag() {
		return isPressed;
	}
}
