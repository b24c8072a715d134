/*
 * Draws a randomly generated stepped wave across the view. generateWave builds 36 points from the
 * current size, and onDraw strokes Bezier segments through them and fills a translucent shape
 * beneath them. The points, baseline, width and arc bounds are shared state, so generateWave must
 * run once the view has a size. Until it runs, onDraw draws nothing, and each new call replaces
 * the wave and requests a redraw.
 */
package kr.co.branetor.kbsworldradio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kr.co.branetor.kbsworldradio.KBSWorldRadioApp;

import app.bezier.BezierCurve;
import app.bezier.Point2;

public class VisualizerView extends View {

	private Rect    rect           = new Rect();
	private Paint strokePaint     = new Paint();

	private Point2 previousPoint = new Point2();
	private Point2 currentPoint  = new Point2();

	private BezierCurve curve;

	private int width    = 0;
	private int baseline = 0;

	Paint  fillPaint     = new Paint();
	Path   path          = new Path();
	
	RectF arcBounds;

	private Point2[] points;
	

	public VisualizerView(Context context, AttributeSet atts) {
		super(context, atts);

		initPaints();
	}

	/**
	 * Returns a value in [min, max + 1), not [min, max]; min 100 and max 200 give results from 100
	 * up to just under 201.
	 */
	private double randomBetween(double min, double max) {
		return (Math.random() * ((max - min) + 1)) + min;
	}

	private void initPaints() {
		strokePaint.setStrokeWidth(2 * KBSWorldRadioApp.density);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setColor(Color.rgb(57, 73, 190));
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		curve = new BezierCurve();

		fillPaint.setColor(0x22FFFFFF);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	public void generateWave() {
		rect.set(0, 0, getWidth(), getHeight());
		width = rect.width();

		// Levels come from the middle third of the height; a height of 300 gives top 100, bottom
		// 200 and a minimum jump between levels (third) of 33.
		int top = (rect.height() / 3);
		int bottom = (rect.height() / 3) * 2;
		int third = (bottom - top) / 3;
		baseline = (rect.height() / 2) + (0 / 128);

		points = new Point2[36];
		
		int i = 0;

		// Point k gets x = width*k/36, so a width of 360 spaces the points 10 px apart.
		for (i = 0; i < 18; i++) {
			int fraction1 = (width * (i * 2)) / 36;
			int fraction2 = (width * ((i * 2) + 1)) / 36;

			Point2 topPoint = new Point2();
			Point2 bottomPoint = new Point2();

			topPoint.x = fraction1;
			bottomPoint.x = fraction2;

			points[i * 2] = topPoint;
			points[(i * 2) + 1] = bottomPoint;
		}

		double previous = 0;
		double current = 0;
		randomBetween(top, bottom);

		// Twelve levels, each shared by three consecutive points, so the curve forms flat steps;
		// the retry loop keeps every new level at least third away from the previous one.
		for (i = 0; i < points.length / 3; i++) {
			if (previous == 0) {
				previous = randomBetween(top, bottom);
			} else {
				current = randomBetween(top, bottom);

				double y_dif = previous - current;
				double distance = Math.sqrt(y_dif * y_dif);

				// keep consecutive levels at least a third of the band apart
				while (distance < third) {
					current = randomBetween(top, bottom);
					y_dif = previous - current;
					distance = Math.sqrt(y_dif * y_dif);
				}

				previous = current;
			}

			points[i * 3].y = previous;
			points[(i * 3) + 1].y = previous;
			points[(i * 3) + 2].y = previous;
		}

		// flatten both ends of the wave onto the baseline
		for (i = 0; i < 8; i++) {
			points[i].y = baseline;
			points[(points.length - 1) - i].y = baseline;
		}

		// Points 0 and 1 are pinned to x 0 and the last point to the right edge, so the curve
		// spans the full width.
		points[0].x = 0;
		points[1].x = 0;

		points[points.length - 1].x = width;

		// Oval centred on the baseline across the full width; onDraw closes the fill with its
		// lower half.
		arcBounds = new RectF(0, 0, width, baseline*2);
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The path restarts at the left baseline on every frame, and the early return below leaves
		// it empty until points exist.
		path.reset();
		path.moveTo(0, baseline);

		if(points == null) return;
		
		// Eleven four-point windows start at index 3i+1, so neighbouring windows share an end
		// point; the highest index used is 34.
		for (int i = 0; i < (points.length / 3) - 1; i++) {
			curve.setPoints(points[(3 * i) + 1], points[(3 * i) + 2],
					points[(3 * i) + 3], points[(3 * i) + 4]);

			double increment = (1d / 26d);

			for (double t = 0; t <= 1; t += increment) {
				// previousPoint copies the curve's point before re-evaluation, so each line joins
				// the last sample to the new one, even across window boundaries.
				previousPoint.x = curve.getPoint().x;
				previousPoint.y = curve.getPoint().y;

				curve.setT(t);
				curve.evaluate();

				currentPoint.x = curve.getPoint().x;
				currentPoint.y = curve.getPoint().y;

				// Skips samples starting within 2 px of the right edge or ending at x 0 or less.
				if (previousPoint.x < width - 2 && currentPoint.x > 0) {
					canvas.drawLine((float)previousPoint.x, (float)previousPoint.y, (float)currentPoint.x, (float)currentPoint.y, strokePaint);
					path.lineTo((float)currentPoint.x, (float)currentPoint.y);
				}
			}
		}

		// Only three points remain for the last window, so point 35 is passed twice.
		curve.setPoints(points[33], points[34], points[35], points[35]);

		double increment = (1d / 26d);

		for (double t = 0; t <= 1; t += increment) {
			previousPoint.x = curve.getPoint().x;
			previousPoint.y = curve.getPoint().y;

			curve.setT(t);
			curve.evaluate();

			currentPoint.x = curve.getPoint().x;
			currentPoint.y = curve.getPoint().y;

			if (previousPoint.x < width - 2 && currentPoint.x > 0) {
				canvas.drawLine((float)previousPoint.x, (float)previousPoint.y, (float)currentPoint.x, (float)currentPoint.y, strokePaint);
				path.lineTo((float)currentPoint.x, (float)currentPoint.y);
			}
		}

		// arcTo joins the last wave point to the oval's right end on the baseline, then sweeps 180
		// degrees clockwise beneath it to the left end, closing the fill.
		path.arcTo(arcBounds, 0, 180);
		canvas.drawPath(path, fillPaint);
	}
}
