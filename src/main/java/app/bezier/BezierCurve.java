/*
 * Evaluates a three-dimensional cubic Bézier curve at one parameter value t and writes the result
 * into a single reused Point2. Callers set the four points with setPoints and t with setT, then
 * call evaluate and read getPoint. All four points must be set before evaluate runs. The returned
 * object is the same instance each time, so the next evaluate or reset overwrites it.
 */
package app.bezier;

@SuppressWarnings("unused")
public class BezierCurve {
    private double t;
    private Point2 point;
    private Point2 startPoint, controlPoint1, controlPoint2, endPoint;

    public BezierCurve() {
        this.point = new Point2();
        this.reset();
    }

    public void reset() {
        this.point.x = 0.0;
        this.point.y = 0.0;
        this.point.z = 0.0;
    }

    public void evaluate() {
        this.reset();

        final double tS = this.t * this.t;
        final double tC = tS * this.t;
        final double mt = 1 - this.t;
        final double mtS = mt * mt;
        final double mtC = mtS * mt;

        // Cubic Bernstein weights (1-t)^3, 3(1-t)^2t, 3(1-t)t^2 and t^3; at t = 0.5 they are
        // 0.125, 0.375, 0.375 and 0.125, which sum to 1.
        this.point.x = mtC * startPoint.x + 3 * mtS * this.t * controlPoint1.x + 3 * mt * tS * controlPoint2.x + tC * endPoint.x;
        this.point.y = mtC * startPoint.y + 3 * mtS * this.t * controlPoint1.y + 3 * mt * tS * controlPoint2.y + tC * endPoint.y;
        this.point.z = mtC * startPoint.z + 3 * mtS * this.t * controlPoint1.z + 3 * mt * tS * controlPoint2.z + tC * endPoint.z;
    }

    public void setT(double t) {
        this.t = t;
    }

    public void setPoints(Point2 startPoint, Point2 controlPoint1, Point2 controlPoint2, Point2 endPoint) {
        this.startPoint = startPoint;
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.endPoint = endPoint;
    }

    public Point2 getPoint() {
        return this.point;
    }
}
