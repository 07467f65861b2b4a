/*
 * Turns raw touch coordinates into frame-to-frame changes: a pan offset from one finger, and a
 * scale ratio and rotation angle from two. Each call compares its input with values kept from the
 * previous call and then replaces them. The getters return what the last call computed, and reset
 * starts a new gesture.
 */
package app.map;

import android.graphics.Point;
import android.util.FloatMath;

final class TouchCalculater {
	
	private Point previouseTouchPoint;
	private double previousDistance;
	private double previousAngleDegrees;
	
	private Point offset;
	private float scaleRatios;
	private float rotateDegrees;
	
	/**
	 * 移动
	 */
	public void onSingleTouch(float x, float y) {
		// The first call after reset yields a null offset. Later calls give the integer move since
		// the last point: from (100,200) to (130,190) the offset is (30,-10).
		if(previouseTouchPoint == null) {
			previouseTouchPoint = new Point(0, 0);
			this.offset = null;
		} else {
			int dx = (int)(x-previouseTouchPoint.x);
			int dy = (int)(y-previouseTouchPoint.y);
			this.offset = new Point(dx, dy);
		}
		previouseTouchPoint.set((int)x, (int)y);
	}
	/**
	 * 缩放和旋转
	 */
	public void onMultiTouch(float x0, float y0, float x1, float y1) {
		// The ratio compares the finger spread with the last call, so 100 px growing to 150 px
		// gives 1.5. The rotation is the previous angle minus the current one. With no previous
		// distance, as after reset, the call yields 1 and 0.
		double distance = getDistanceBetween2Point(x0, y0, x1, y1);
		double angleDegrees = getAngleBetween2Points(x0, y0, x1, y1);
		if(previousDistance==0) {
			this.scaleRatios = 1f;
			this.rotateDegrees = 0f;
		} else {
			this.scaleRatios = (float)(distance/previousDistance);
			this.rotateDegrees = (float)(previousAngleDegrees-angleDegrees);
		}
		// Dropping the single-touch point makes the next one-finger move start fresh instead of
		// jumping from a stale position.
		previouseTouchPoint = null;
		previousDistance = distance;
		previousAngleDegrees = angleDegrees;
	}
	
	/**
	 * 当按下两个指头时，要先使用此函数
	 * 再调用{@link #onMultiTouch(float, float, float, float)}
	 */
	public void reset() {
		previouseTouchPoint = null;
		previousDistance = 0;
	}
	
	public Point getOffset() {
		return offset;
	}
	public float getScaleRatios() {
		return scaleRatios;
	}
	public float getRotateDegrees() {
		return rotateDegrees;
	}
	
	private float getDistanceBetween2Point(float x0, float y0, float x1, float y1) {
		float distance = FloatMath.sqrt(((Math.abs(x1-x0))*(Math.abs(x1-x0)))+((Math.abs(y1-y0))*(Math.abs(y1-y0))));
		return distance;
	}
	
	private double getAngleBetween2Points(float x0, float y0, float x1, float y1) {
		// atan2 takes the x difference first, so the angle, in degrees between -180 and 180, is
		// measured from the y axis.
		double rot = Math.atan2((x0-x1), (y0-y1));
		return Math.toDegrees(rot);
	}
}
