/*
 * Draws a faint full ring and, over it, a clockwise arc from 12 o'clock covering progress percent
 * of the circle. Touch down and move turn the finger's angle around the centre into progress and
 * report it as user-driven. The listener also gets every raw event, plus start and stop tracking
 * calls.
 */
package kr.co.branetor.kbsworldradio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 원형 진행 표시줄 (0 - 100). 원 위를 끌면 진행 위치가 바뀐다.
 */
public class SeekArc extends View {

	public interface OnSeekArcChangeListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);

		void onTouchEvent(MotionEvent event);
	}

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private OnSeekArcChangeListener listener;
	private int progress = 0;

	public SeekArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Resets colours and progress to 0 without calling the listener; because it is public, calling
	 * it later clears progress silently.
	 */
	public void init() {
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setColor(0x33FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.rgb(57, 73, 190));
		progress = 0;
		invalidate();
	}

	public void setProgressWidth(int width) {
		arcPaint.setStrokeWidth(width);
		progressPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int value) {
		// Clamps to 0–100, so 130 becomes 100 and -5 becomes 0; setting progress this way never
		// calls the listener.
		progress = Math.max(0, Math.min(100, value));
		invalidate();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the oval by half the stroke width so the thick stroke stays inside the view
		// bounds.
		float inset = progressPaint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, -90, 360, false, arcPaint);
		// The sweep is 3.6 degrees per unit. For example, progress 25 sweeps 90 degrees from -90,
		// which is 12 to 3 o'clock.
		canvas.drawArc(bounds, -90, 360 * progress / 100f, false, progressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null) listener.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) listener.onStartTrackingTouch(this);
				trackTouch(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				trackTouch(event);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) listener.onStopTrackingTouch(this);
				return true;
		}
		// Other actions, such as extra pointers, are not consumed.
		return false;
	}

	/** 중심에서 본 터치 각도(12시 방향부터 시계방향)를 진행 위치로 */
	private void trackTouch(MotionEvent event) {
		// atan2(dx, -dy) measures from straight up, growing clockwise because screen y grows
		// downward. For example, a touch right of centre gives 90 degrees.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		if (angle < 0) angle += 360;
		// For example, 270 degrees gives 75, and 359 degrees rounds 99.7 up to 100.
		setProgress((int) Math.round(angle * 100 / 360));
		if (listener != null) listener.onProgressChanged(this, progress, true);
	}
}
