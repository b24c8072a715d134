/*
 * Subclasses Toast, and each overridden method only passes its call and arguments on to Toast. An
 * instance therefore behaves the same as a plain Toast built from the same context.
 */
package kr.co.branetor.commonlibproject.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class KBSCommonToast extends Toast {

	public KBSCommonToast(Context context) {
		super(context);
	}


	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public int getDuration() {
		return super.getDuration();
	}

	@Override
	public int getGravity() {
		return super.getGravity();
	}

	@Override
	public float getHorizontalMargin() {
		return super.getHorizontalMargin();
	}

	@Override
	public float getVerticalMargin() {
		return super.getVerticalMargin();
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public int getXOffset() {
		return super.getXOffset();
	}

	@Override
	public int getYOffset() {
		return super.getYOffset();
	}

	@Override
	public void setDuration(int duration) {
		super.setDuration(duration);
	}

	@Override
	public void setGravity(int gravity, int xOffset, int yOffset) {
		super.setGravity(gravity, xOffset, yOffset);
	}

	@Override
	public void setMargin(float horizontalMargin, float verticalMargin) {
		super.setMargin(horizontalMargin, verticalMargin);
	}

	@Override
	public void setText(CharSequence s) {
		super.setText(s);
	}

	@Override
	public void setText(int resId) {
		super.setText(resId);
	}

	@Override
	public void setView(View view) {
		super.setView(view);
	}

	/**
	 * Queues the toast with the system just as Toast.show does; the duration set earlier decides
	 * how long it stays on screen.
	 */
	@Override
	public void show() {
		super.show();
	}





}
