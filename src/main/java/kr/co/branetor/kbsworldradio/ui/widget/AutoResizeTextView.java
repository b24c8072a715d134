/*
 * Shrinks the font one pixel at a time, starting from the size set at construction, until the text
 * fits the available width or the size reaches 8 px.
 */
package kr.co.branetor.kbsworldradio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 글자가 뷰 너비에 들어갈 때까지 글자 크기를 줄인다
 */
public class AutoResizeTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 8;
	private final float defaultTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultTextSize = getTextSize();
	}

	public void autoResize() {
		// A positive layout width is preferred over the measured width, so this works before
		// layout; with neither, width ends at 0 or below and the default size is kept.
		int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
		width -= getPaddingLeft() + getPaddingRight();
		// Restarts from the default each call, so shorter text can grow back.
		float size = defaultTextSize;
		getPaint().setTextSize(size);
		while (width > 0 && size > MIN_TEXT_SIZE && getPaint().measureText(getText().toString()) > width) {
			size -= 1;
			getPaint().setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
