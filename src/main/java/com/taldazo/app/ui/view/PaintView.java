/*
 * Freehand drawing view backed by an offscreen white bitmap. Touch events build the current stroke
 * in a Path, which onDraw paints over the bitmap. On finger-up the stroke is drawn into the bitmap
 * and the path is reset, so finished strokes persist and getCacheBitmap returns them.
 * onSizeChanged grows the bitmap to the view's size while keeping its contents, and clear repaints
 * it white.
 */
package com.taldazo.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public class PaintView extends View {

	private Paint paint;
	private Canvas canvas;
	private Path path;

	private Bitmap bitmap;
	private float lastX;
	private float lastY;
	/**
	 * Set on any touch event and never reset here, so callers can tell whether the user has
	 * touched the pad since the view was created.
	 */
	public boolean drawn = false;

	public PaintView(Context context) {
		super(context);
		init(1, 1);
	}

	/**
	 * The other constructors start from a 1x1 bitmap, which onSizeChanged grows to the view's size.
	 */
	public PaintView(Context context, int w, int h) {
		super(context);
		init(w, h);
	}

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(1, 1);
	}

	public PaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(1, 1);
	}

	private void init(int w, int h) {
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
		paint.setStrokeWidth(3f);// 笔的宽度
		paint.setStyle(Paint.Style.STROKE);// 空心
		paint.setColor(Color.BLACK);// 画笔的颜色
		path = new Path();

		// The bitmap and its canvas are a pair: every stroke commit and every clear writes through
		// canvas into bitmap.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
	}

	public void clear() {
		if (canvas != null) {// 说明已经初始化

			// The paint is briefly switched to white to flood the bitmap, then restored to black
			// so later strokes draw normally.
			paint.setColor(Color.WHITE);
			canvas.drawPaint(paint);
			paint.setColor(Color.BLACK);
			canvas.drawColor(Color.WHITE);
			this.invalidate();// 刷新
		}
	}

	public Bitmap getCacheBitmap() {
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);// 画布上贴一张图
		canvas.drawPath(path, paint);// 画线
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int curW = bitmap != null ? bitmap.getWidth() : 0;
		int curH = bitmap != null ? bitmap.getHeight() : 0;
		// The bitmap only grows. For example, a 1x1 bitmap and a 480x800 view give a 480x800
		// bitmap with the old pixels copied at the origin; a later shrink to 480x400 returns here
		// and keeps the larger bitmap.
		if (curW >= w && curH >= h) {

			return;
		}
		if (curW < w)
			curW = w;
		if (curH < h)
			curH = h;

		Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
				Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas();
		newCanvas.setBitmap(newBitmap);
		newCanvas.drawColor(Color.WHITE);
		if (bitmap != null) {
			newCanvas.drawBitmap(bitmap, 0, 0, null);
		}
		bitmap = newBitmap;
		canvas = newCanvas;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		drawn = true;
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			path.moveTo(lastX, lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous point is the control point and the new point is the end, so each move
			// adds one segment to the stroke.
			path.quadTo(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			break;
		// On finger-up the stroke is copied into the bitmap before the path is reset; without this
		// the stroke would vanish on the next redraw.
		case MotionEvent.ACTION_UP:
			// 说明抬笔了
			canvas.drawPath(path, paint);
			path.reset();// 清空
			break;
		}
		invalidate();// view的画布重新绘制下
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving after DOWN.
		return true;
	}
}
