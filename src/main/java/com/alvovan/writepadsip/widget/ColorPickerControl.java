/*
 * Builds a color chooser from an inflated layout, with one HSVObject holding the hue, saturation
 * and value being edited. Touches on the hue strip set the hue, move the arrow and repaint the
 * gradient area. Touches on the gradient area set saturation and value and move the pointer. Both
 * paths recolor the new-color swatch, while the old-color swatch keeps the starting color. Child
 * views are found lazily inside the main view, which is inflated on first use and is the view
 * callers show.
 */
package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.alvovan.writepadsip.R;

public class ColorPickerControl {

	ImageView arrow;

	ColorPickerView colorGradientArea;

	private Context context;

	HSVObject hsvObject;

	private View mainView;

	int oldColor;

	ImageView viewTube;

	View viewHue;

	View viewNewColor;

	View viewOldColor;

	/**
	 * The starting color is converted to HSV before the arrow and pointer are placed, because both
	 * positions are read from that HSV state.
	 */
	public ColorPickerControl(Context context, int oldColor) {
		this.context = context;
		this.oldColor = oldColor;

		getHSVObject().setRGBColor(oldColor);
		setColorArrow();
		setColorPointer();
		getColorPickerView().setHue(getHSVObject().getHue());
		getViewOldColor().setBackgroundColor(oldColor);
		getViewNewColor().setBackgroundColor(oldColor);

		getHueView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down, move and up are handled; other actions return false so the event is
				// not consumed.
				if ((event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)) {
					float y = event.getY();
					float hue;

					if (y < 0.f)
						y = 0.f;

					// Touches past the bottom are held just under the height, so the hue stays
					// slightly above 0. For example, with height 240, y 120 gives hue 180.
					if (y > getSizeUiDp().getHeight())
						y = getSizeUiDp().getHeight() - 0.001f; // to avoid
					// looping
					// from end to
					// start.
					hue = 360.f - (y * (360.f / getSizeUiDp().getHeight()));

					getHSVObject().setHue(hue);
					// A touch at the very top (y 0) yields 360, which is stored as 0, the same
					// red.
					if (getHSVObject().getHue() == 360.f)
						getHSVObject().setHue(0.f);
					getColorPickerView().setHue(getHSVObject().getHue());
					setColorArrow();
					getViewNewColor().setBackgroundColor(getHSVObject().getCurrentColor());
					return true;
				}

				return false;
			}
		});

		getColorPickerView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP)) {
					float x = event.getX();
					float y = event.getY();

					if (x < 0.f)
						x = 0.f;
					// Clamping keeps saturation and value within 0 to 1. With a 240 by 240 area, x
					// 60 gives saturation 0.25 and y 60 gives value 0.75.
					if (x > getSizeUiDp().getWidth())
						x = getSizeUiDp().getWidth();
					if (y < 0.f)
						y = 0.f;
					if (y > getSizeUiDp().getHeight())
						y = getSizeUiDp().getHeight();

					getHSVObject().setSaturation(x * (1.f / getSizeUiDp().getWidth()));
					getHSVObject().setValue(1.f - y * (1.f / getSizeUiDp().getHeight()));
					setColorPointer();
					getViewNewColor().setBackgroundColor(getHSVObject().getCurrentColor());
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * @return the arrow
	 */
	private ImageView getArrow() {
		if (arrow == null)
			arrow = (ImageView) getMainView().findViewById(R.id.image_arrow_id);
		return arrow;
	}

	/**
	 * @return the colorGradientArea
	 */
	private ColorPickerView getColorPickerView() {
		if (colorGradientArea == null)
			colorGradientArea = (ColorPickerView) getMainView().findViewById(R.id.color_picker_view);
		return colorGradientArea;
	}

	/**
	 * @return the hSVObject
	 */
	private HSVObject getHSVObject() {
		if (hsvObject == null)
			hsvObject = new HSVObject();

		return hsvObject;
	}

	/**
	 * A new size is built on each call from the current orientation: 240 by 240 in portrait,
	 * otherwise 240 by 90, matching what ColorPickerView draws.
	 */
	private ColorLayoutSize getSizeUiDp() {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return new ColorLayoutSize(context, 240f, 240f);
		}

		return new ColorLayoutSize(context, 240f, 90f);
	}

	public int getCurrentColor() {
		return getHSVObject().getCurrentColor();
	}

	View getHueView() {
		if (viewHue == null)
			viewHue = getMainView().findViewById(R.id.image_viewHue_id);
		return viewHue;
	}

	public View getMainView() {
		if (mainView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			mainView = inflater.inflate(R.layout.color_dialog, null);
		}
		return mainView;
	}

	View getViewNewColor() {
		if (viewNewColor == null)
			viewNewColor = getMainView().findViewById(R.id.view_new_color_id);
		return viewNewColor;
	}

	View getViewOldColor() {
		if (viewOldColor == null)
			viewOldColor = getMainView().findViewById(R.id.view_old_color_id);
		return viewOldColor;
	}

	/**
	 * @return the viewTube
	 */
	View getViewTube() {
		if (viewTube == null)
			viewTube = (ImageView) getMainView().findViewById(R.id.tube_id);
		return viewTube;
	}

	protected void setColorArrow() {
		// This inverts the hue mapping: hue 180 on height 240 gives 120. Hue 0 gives 240, which is
		// moved to 0 so the arrow sits at the top.
		float posYArrow = getSizeUiDp().getHeight() - getHSVObject().getHue() * getSizeUiDp().getHeight() / 360.f;

		if (posYArrow == getSizeUiDp().getHeight()) {
			posYArrow = 0.f;
		}

		// The cast requires the arrow's parent to be an AbsoluteLayout; the 4 is a fixed offset
		// added to the position.
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getArrow().getLayoutParams();
		params.y = (int) (posYArrow + 4f);
		getArrow().setLayoutParams(params);
	}

	protected void setColorPointer() {
		// Saturation 0.25 and value 0.75 on a 240 by 240 area place the pointer at 60,60 before
		// the 3 offset.
		float posXTube = getHSVObject().getSaturation() * getSizeUiDp().getWidth();

		float posYTube = (1.f - getHSVObject().getValue()) * getSizeUiDp().getHeight();

		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getViewTube().getLayoutParams();
		params.x = (int) (posXTube + 3f);
		params.y = (int) (posYTube + 3f);
		getViewTube().setLayoutParams(params);
	}
}
