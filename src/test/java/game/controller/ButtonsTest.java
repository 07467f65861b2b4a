/*
 * JUnit tests of the three battle button kinds: each builds one button at (100, 100), adds it to a
 * TouchSpritesLayer and feeds it synthetic touch events at y 100 and a chosen x, while the
 * listener appends one letter per callback to log. loadUi loads the UI texture first so TSBtn can
 * take its bitmap from the cache.
 */
package game.controller;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import db.role.Skill;

import game.texture.TextureUICache;

import hfg.touch.TouchSpritesLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battle's three button kinds, touched through a TouchSpritesLayer as ControllerLayer is. */
@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

	private final TouchSpritesLayer layer = new TouchSpritesLayer();
	private final StringBuilder log = new StringBuilder();

	@Before
	public void loadUi() {
		TextureUICache.getInstance().loadTexture(RuntimeEnvironment.getApplication().getAssets(), "sprite/ui.json");
	}

	private void touch(int action, int x) {
		// Each event is recycled after use, as obtain requires.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, 100, 0);
		layer.onTouchEvent(e);
		e.recycle();
	}

	private void tap(int x) {
		touch(MotionEvent.ACTION_DOWN, x);
		touch(MotionEvent.ACTION_UP, x);
	}

	@Test
	public void btnClicksWithin300MsAndDoubleClicksWithin500Ms() throws Exception {
		TSBtn b = new TSBtn(1, TextureUICache.getInstance().getBitmap("btn_jump.png"));
		b.setTag(7);
		b.setPosition(100, 100);
		b.listener = new TSBtn.TSBtnListener() {
			public void onUp(int tag) {
				log.append("u" + tag + " ");
			}

			public void onDown(int tag) {
				log.append("d");
			}

			public void onClick(int tag) {
				log.append("c");
			}

			public void onDoubleClick(int tag) {
				log.append("2");
			}
		};
		layer.addTouchChild(b);
		// Five presses give four log groups: a tap, a quick second tap that also double-clicks, a
		// 350 ms hold that is past 300 ms and so gives no click, and a tap 200 ms later that is
		// past 500 ms from the last click; the tap at x 137 falls outside the button and logs
		// nothing.
		tap(100);
		tap(136);
		tap(137);
		touch(MotionEvent.ACTION_DOWN, 100);
		Thread.sleep(350);
		touch(MotionEvent.ACTION_UP, 100);
		Thread.sleep(200);
		tap(100);
		assertEquals("dcu7 dc2u7 du7 dcu7 ", log.toString());
	}

	@Test
	public void longPressIsReportedOnceAfter300MsAndReleasedWithoutAClick() throws Exception {
		TSLongPressBtn b = new TSLongPressBtn(1);
		b.setPosition(100, 100);
		b.listener = new TSLongPressBtn.TSLongPressBtnListener() {
			public void onClick() {
				log.append("c");
			}

			public void onLongPress() {
				log.append("L");
			}

			public void onLongPressRelease() {
				log.append("r");
			}
		};
		layer.addTouchChild(b);
		// A plain tap clicks; a press at x 148 held past 300 ms reports the long press once over
		// two updates, and its release gives r and no click.
		tap(100);
		touch(MotionEvent.ACTION_DOWN, 148);
		layer.update();
		Thread.sleep(350);
		layer.update();
		layer.update();
		touch(MotionEvent.ACTION_UP, 148);
		assertEquals("cLr", log.toString());
	}

	@Test
	public void coolDownBtnIsLockedForCoolDownUpdatesAfterAClick() {
		Skill skill = new Skill();
		skill.icon = "ski_wave.png";
		skill.cool_down = 3;
		TSCoolDownBtn b = new TSCoolDownBtn(skill, 1);
		b.setPosition(100, 100);
		b.listener = new TSCoolDownBtn.TSCoolDownBtnListener() {
			public void onClick(TSCoolDownBtn btn, Skill s) {
				log.append("c");
				btn.startColdDown();
			}

			public int getCurrentMp() {
				return 0;
			}
		};
		layer.addTouchChild(b);
		// The click starts the cool down of 3, so the next three taps, each followed by one
		// update, are ignored and only the fifth tap clicks again.
		tap(100);
		for (int i = 0; i < 3; i++) {
			tap(100);
			layer.update();
		}
		tap(100);
		assertEquals("cc", log.toString());
	}
}
