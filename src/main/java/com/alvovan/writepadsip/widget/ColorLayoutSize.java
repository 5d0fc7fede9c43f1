package com.alvovan.writepadsip.widget;

import android.content.Context;

import com.alvovan.writepadsip.R;

/**
 * A size given in dp and read back in pixels, one dp being R.dimen.pick_single_dp, so that
 * ColorPickerControl's touches and ColorPickerView's gradient share one scale.
 */
public class ColorLayoutSize {
	private final float width;
	private final float height;

	public ColorLayoutSize(Context context, float widthDp, float heightDp) {
		float singleDp = context.getResources().getDimension(R.dimen.pick_single_dp);
		width = widthDp * singleDp;
		height = heightDp * singleDp;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
