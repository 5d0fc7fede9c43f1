package com.alvovan.writepadsip.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.alvovan.writepadsip.R;

/**
 * Draws the saturation/value square for the current hue.
 */
public class ColorPickerView extends View {

	private float hue;

	private Paint paint;

	private float[] hsvArray;

	private Context context;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * create one of the axis (Saturation) of Gradient Area.
	 * 
	 * @return Shader Gradient of color get by <tt>getRGBColor()</tt> and
	 *         <tt>Color.WHITE</tt>
	 */
	private Shader getInside() {
		// Goes from white at the left to the fully saturated hue at the right.
		return new LinearGradient(0, 0, getSizeUiDp().getWidth(), 0, Color.WHITE, getRGBColor(), Shader.TileMode.CLAMP);
	}

	/**
	 * create one of the axis (Value) of Gradient Area.
	 * 
	 * @return Shader Gradient from <tt>Color.WHITE</tt> to
	 *         <tt>Color.BLACK</tt>
	 */
	private Shader getOutside() {
		return new LinearGradient(0, 0, 0, getSizeUiDp().getHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
	}

	/**
	 * Get Paint class attribute, if it's null, instantiate one.
	 * 
	 * @return one Paint used on Gradient Area
	 */
	private Paint getPaint() {
		if (paint == null)
			paint = new Paint();
		return paint;
	}

	/**
	 * Returns a RGB color specified by Hue variable.<br />
	 * These parameters are caught by Hue class attribute/ variable.
	 * 
	 * @return a RGB Color (integer).
	 */
	private int getRGBColor() {
		// Saturation and value are fixed at 1, so only the hue changes this colour.
		hsvArray = new float[] { hue, 1.f, 1.f };
		return Color.HSVToColor(hsvArray);
	}

	private float getSingleDp() {
		return context.getResources().getDimension(R.dimen.pick_single_dp);
	}

	/**
	 * These sizes must match ColorPickerControl's, which maps touches onto this area.
	 */
	private ColorLayoutSize getSizeUiDp() {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return new ColorLayoutSize(context, 240f, 240f);
		}

		return new ColorLayoutSize(context, 240f, 90f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The shader is rebuilt on every draw so a new hue shows. MULTIPLY makes the bottom row
		// black at any saturation and leaves the top-right corner as the pure hue.
		getPaint().setShader(new ComposeShader(getOutside(), getInside(), PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0, 0, getSizeUiDp().getWidth(), getSizeUiDp().getHeight(), getPaint());
	}

	void setHue(float hue) {
		this.hue = hue;
		// Schedules a redraw with the new hue.
		invalidate();
	}
}
