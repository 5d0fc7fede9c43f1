package com.alvovan.writepadsip.widget;

import android.graphics.Color;

/**
 * Holds one colour as HSV: hue 0–360, then saturation and value 0–1. Until set, all three are 0,
 * which is black.
 */
public class HSVObject {

	private float[] hsvColor;

	public int getCurrentColor() {
		return Color.HSVToColor(getHSVColor());
	}

	/**
	 * get Hue attribute from <tt>hsvColor</tt>
	 * 
	 * @return Hue
	 */
	public float getHue() {
		return getHSVColor()[0];
	}

	/**
	 * 3 float's array with Hue, Saturation and Value values.
	 */
	public float[] getHSVColor() {
		if (hsvColor == null)
			hsvColor = new float[3];
		return hsvColor;
	}

	/**
	 * get Saturation attribute from <tt>hsvColor</tt>
	 * 
	 * @return Saturation
	 */
	public float getSaturation() {
		return getHSVColor()[1];
	}

	/**
	 * get Value attribute from <tt>hsvColor</tt>
	 * 
	 * @return Value
	 */
	public float getValue() {
		return getHSVColor()[2];
	}

	/**
	 * Set Hue attribute in <tt>hsvColor</tt>
	 * 
	 * @param hue
	 */
	public void setHue(float hue) {
		getHSVColor()[0] = hue;
	}

	public void setRGBColor(int oldColor) {
		// Overwrites all three entries. Alpha is dropped, and getCurrentColor always returns an
		// opaque colour.
		Color.colorToHSV(oldColor, getHSVColor());
	}

	/**
	 * Set Saturation attribute in <tt>hsvColor</tt>
	 * 
	 * @param saturation
	 */
	public void setSaturation(float saturation) {
		getHSVColor()[1] = saturation;
	}

	/**
	 * Set Value attribute in <tt>hsvColor</tt>
	 * 
	 * @param value
	 */
	public void setValue(float value) {
		getHSVColor()[2] = value;
	}
}
