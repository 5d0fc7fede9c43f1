package com.alvovan.writepadsip.widget;

import android.graphics.Color;

/**
 * Holds one colour as HSV: hue 0–360, then saturation and value 0–1. Until set, all three are 0,
 * which is black.
 */
public class HSVObject {

	private float[] rgbColor;

	public int getCurrentColor() {
		return Color.HSVToColor(getRGBColor());
	}

	/**
	 * get Hue attribute from <tt>rgbColor</tt>
	 * 
	 * @return Hue
	 */
	public float getHue() {
		return getRGBColor()[0];
	}

	/**
	 * 3 float's array with Hue, Saturation and Value values.
	 */
	public float[] getRGBColor() {
		if (rgbColor == null)
			rgbColor = new float[3];
		return rgbColor;
	}

	/**
	 * get Saturation attribute from <tt>rgbColor</tt>
	 * 
	 * @return Saturation
	 */
	public float getSaturation() {
		return getRGBColor()[1];
	}

	/**
	 * get Value attribute from <tt>rgbColor</tt>
	 * 
	 * @return Value
	 */
	public float getValue() {
		return getRGBColor()[2];
	}

	/**
	 * Set Hue attribute in <tt>rgbColor</tt>
	 * 
	 * @param hue
	 */
	public void setHue(float hue) {
		getRGBColor()[0] = hue;
	}

	public void setRGBColor(int oldColor) {
		// Overwrites all three entries. Alpha is dropped, and getCurrentColor always returns an
		// opaque colour.
		Color.colorToHSV(oldColor, getRGBColor());
	}

	/**
	 * Set Saturation attribute in <tt>rgbColor</tt>
	 * 
	 * @param saturation
	 */
	public void setSaturation(float saturation) {
		getRGBColor()[1] = saturation;
	}

	/**
	 * Set Value attribute in <tt>rgbColor</tt>
	 * 
	 * @param value
	 */
	public void setValue(float value) {
		getRGBColor()[2] = value;
	}
}
