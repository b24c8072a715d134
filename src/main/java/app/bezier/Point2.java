/*
 * Mutable three-coordinate point with public fields, written in place by BezierCurve.
 */
package app.bezier;

@SuppressWarnings("unused")
public class Point2 {
    public double x;
    public double y;
    public double z;
}
