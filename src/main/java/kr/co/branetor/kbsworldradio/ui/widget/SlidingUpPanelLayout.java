/*
 * Lays out its first child over the whole area and every later child as a panel that rises from
 * the bottom. When collapsed, only panelHeight pixels of the panel show above the bottom edge;
 * when expanded, its top sits at the anchor point. The expanded flag, panelHeight and the anchor
 * are state shared by the public setters, onMeasure and onLayout. Each setter calls requestLayout,
 * so the next measure and layout pass reads the new values. expandPanel and collapsePanel both go
 * through setExpanded, which also reports the change to the listener.
 */
package kr.co.branetor.kbsworldradio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 두 자식 뷰: 첫째는 본 화면, 둘째는 아래에서 올라오는 패널.
 * 접힌 패널은 panelHeight 만큼 보이고, 펼치면 anchor 의 top 까지 올라온다.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	private PanelSlideListener listener;
	/**
	 * Pixels of the panel left visible above the bottom edge while collapsed; 0 puts the panel's
	 * top exactly at the bottom edge, so none of it shows.
	 */
	private int panelHeight = 0;
	/**
	 * Anchor offsets in pixels, truncated to int where used; anchorLeft matters only while
	 * expanded, but anchorTop also sets the panel's height in both states.
	 */
	private float anchorLeft = 0;
	private float anchorTop = 0;
	/**
	 * Read by onMeasure and onLayout and changed only in setExpanded.
	 */
	private boolean expanded = false;

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		this.listener = listener;
	}

	public void setPanelHeight(int height) {
		panelHeight = height;
		requestLayout();
	}

	/** 펼친 패널의 왼쪽 여백과 위쪽 위치 (px) */
	public void setAnchorPoint(float left, float top) {
		anchorLeft = left;
		anchorTop = top;
		requestLayout();
	}

	public boolean isPanelExpanded() {
		return expanded;
	}

	public void expandPanel() {
		setExpanded(true);
	}

	public void collapsePanel() {
		setExpanded(false);
	}

	private void setExpanded(boolean expand) {
		// Asking for the current state does nothing and sends no callbacks; with fewer than two
		// children there is no panel, so the flag stays as it was.
		if (expanded == expand || getChildCount() < 2) return;
		expanded = expand;
		// requestLayout only schedules a pass, so the listener calls below run before the panel
		// has moved on screen.
		requestLayout();
		View panel = getChildAt(1);
		if (listener != null) {
			listener.onPanelSlide(panel, expand ? 1f : 0f);
			if (expand) listener.onPanelExpanded(panel);
			else listener.onPanelCollapsed(panel);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Takes the full size of both specs whatever their mode, so the layout fills what its
		// parent offers.
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// The panel is as tall as the space below anchorTop, expanded or not: a height of 1000
			// and anchorTop 200 give 800, and max(…, 0) keeps an anchor past the bottom from
			// giving a negative size.
			int childHeight = i == 0 ? height : height - (int) anchorTop;
			// Only an expanded panel is narrowed by anchorLeft, for example 720 - 40 = 680 wide.
			int childWidth = i == 0 || !expanded ? width : width - (int) anchorLeft;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(childWidth, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Collapsed, the panel's top is panelHeight above the bottom: height 1000 and
			// panelHeight 120 put it at 880, so 120 of its 800 pixels show and the rest lies past
			// the edge; expanded, it starts at anchorTop, 200, and reaches 1000.
			int top = i == 0 ? 0 : (expanded ? (int) anchorTop : height - panelHeight);
			int left = i == 0 || !expanded ? 0 : (int) anchorLeft;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
