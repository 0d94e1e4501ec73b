/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view. The rectangle is
 * rebuilt on every onDraw, so size changes need no extra handling.
 */
package com.belnemex.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 圆角图片：内容按圆角矩形裁剪后绘制
 */
public class RoundCornerImageView extends ImageView {
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	// 圆角半径 8dp
	private final float mRadius;

	public RoundCornerImageView(Context context) {
		super(context);
		// density converts dp to pixels. For example, 8 dp at density 2.0 is 16 px.
		mRadius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn on this canvas afterwards.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
