package com.taldazo.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: a grey track with the progress arc drawn from the top, clockwise.
 * A circle colour of 0 draws the arc in the default colour.
 */
public class CircleProgress extends View {
	private static final int DEFAULT_COLOR = 0xFFFD9928;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int circleColor;
	private int mainProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setCircleColor(int color) {
		circleColor = color;
		invalidate();
	}

	public void setMainProgress(int progress) {
		// Clamped to 0..100: 150 draws a full ring and -5 an empty one.
		mainProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the oval is inset by it so the ring stays
		// inside the view. A 200x100 view gives stroke 10 and an oval from 10,10 to 190,90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(circleColor == 0 ? DEFAULT_COLOR : circleColor);
		// Sweep in degrees: progress 25 gives 90.
		canvas.drawArc(oval, -90, 360 * mainProgress / 100f, false, paint);
	}
}
