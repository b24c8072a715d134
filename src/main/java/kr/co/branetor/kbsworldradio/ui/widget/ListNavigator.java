/*
 * Draws a row of dots centred in the view; the dot at position is opaque white and the others
 * translucent.
 */
package kr.co.branetor.kbsworldradio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 페이지 위치 점 표시
 */
public class ListNavigator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size = 0;
	private int position = 0;

	public ListNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 4f;
		float gap = radius * 4;
		// Radius is a quarter of the height and dot centres are four radii apart. For example,
		// height 20, width 100 and size 3 give radius 5, gap 20 and a first centre at (100-40)/2 =
		// 30.
		float x = (getWidth() - gap * (size - 1)) / 2f;
		for (int i = 0; i < size; i++) {
			paint.setColor(i == position ? 0xFFFFFFFF : 0x66FFFFFF);
			canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
		}
	}
}
