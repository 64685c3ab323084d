/*
 * Static wrappers over MotionEvent's multi-touch accessors. They convert between a pointer's
 * stable id and its index in the current event, and read coordinates by index.
 */
package game;

import android.view.MotionEvent;

class TouchPointers {

	public static int pointerIndex(MotionEvent e, int pointerId) {
		// Returns -1 when the id is not present in this event.
		return e.findPointerIndex(pointerId);
	}

	public static int pointerId(MotionEvent e, int pointerIndex) {
		return e.getPointerId(pointerIndex);
	}

	public static float pointerX(MotionEvent e, int pointerIndex) {
		return e.getX(pointerIndex);
	}

	public static float pointerY(MotionEvent e, int pointerIndex) {
		return e.getY(pointerIndex);
	}

	public static int pointerCount(MotionEvent e) {
		return e.getPointerCount();
	}

}
