/*
 * Checks how TouchSpritesLayer routes multi-pointer MotionEvents to its TouchSprite children. A
 * down is offered to the children in the order they were added until one accepts it. After that,
 * every move and the up for that pointer go only to that child, even outside its range. Pointers
 * beyond the detect count are not handed on. The shared log records each call, so one string
 * compare checks both routing and order.
 */
package hfg.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchSpritesLayerTest {

	/**
	 * Each sprite appends its name, d, m or u, and x for downs and moves.
	 */
	private final StringBuilder log = new StringBuilder();

	/** A sprite taking downs from x left to right, logging what it gets. */
	private TouchSprite sprite(final String name, final int left, final int right) {
		return new TouchSprite(1) {
			public void draw(Canvas canvas) {
			}

			public boolean onTouchDown(Point p) {
				log.append(name).append("d").append(p.x).append(' ');
				// Accepts a down only between left and right inclusive; moves are always accepted.
				return p.x >= left && p.x <= right;
			}

			public boolean onTouchMove(Point p) {
				log.append(name).append("m").append(p.x).append(' ');
				return true;
			}

			public void onTouchUp() {
				log.append(name).append("u ");
			}
		};
	}

	/** An event of the action at pointer index, with pointers given as id, x pairs. */
	private static MotionEvent ev(int action, int index, int... idX) {
		int n = idX.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = idX[2 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idX[2 * i + 1];
		}
		// The pointer index is packed into the action bits, as MotionEvent expects for pointer
		// down and up; every y is 0.
		return MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, n, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void eachFingerStaysWithTheFirstChildThatTookItsDownUpToTheDetectCount() {
		TouchSpritesLayer layer = new TouchSpritesLayer();
		layer.addTouchChild(sprite("A", 0, 200));
		layer.addTouchChild(sprite("B", 100, 400));
		layer.onTouchEvent(ev(MotionEvent.ACTION_DOWN, 0, 0, 150));
		layer.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 300));
		// With the default detect count, a second finger is not offered to any child, so nothing
		// is logged and onTouchEvent returns false.
		assertFalse(layer.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 300, 1, 300)));
		layer.setDetectTouchPointsCnt(2);
		layer.onTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 300, 1, 300));
		layer.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 0, 50, 1, 350));
		layer.onTouchEvent(ev(MotionEvent.ACTION_POINTER_UP, 0, 0, 50, 1, 350));
		layer.onTouchEvent(ev(MotionEvent.ACTION_MOVE, 0, 1, 250));
		layer.onTouchEvent(ev(MotionEvent.ACTION_UP, 0, 1, 250));
		// Trace: A takes 150 and B is never asked; the move to 300 still goes to A. The second
		// finger at 300 is refused by A and taken by B. After finger 0 lifts, finger 1 sits at
		// index 0, yet its move and up reach B, so routing follows the pointer id, not the index.
		assertEquals("Ad150 Am300 Ad300 Bd300 Am50 Bm350 Au Bm250 Bu ", log.toString());
	}
}
