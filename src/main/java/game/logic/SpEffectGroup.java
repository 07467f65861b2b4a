/*
 * Holds the scene's effects and updates and draws them in insertion order. delSprite only queues a
 * sprite; cleanDeleted removes the queued ones after drawing, so the list is not changed during a
 * loop.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 特效组
 */
final class SpEffectGroup {
	
	private ArrayList<SpEffect> effects = new ArrayList<SpEffect>();
	private ArrayList<SpEffect> effectsDel = new ArrayList<SpEffect>();
	
	ArrayList<SpEffect> getEffects() {
		return effects;
	}

	void update() {
		if(!effects.isEmpty()) {
			for(Sprite sp : effects) {
				sp.update();
			}
		}
	}
	
	void draw(Canvas canvas, Rect camera_rect) {
		if(!effects.isEmpty()) {
			for(Sprite sp : effects) {
				sp.draw(canvas, camera_rect);
			}
		}
	}

	void cleanDeleted() {
		if(!effectsDel.isEmpty()) {
			effects.removeAll(effectsDel);
			effectsDel.clear();
		}
	}

	/**
	 * A new id is the last element's id plus 1, or 0 for an empty list; for example ids 0, 1, 2
	 * give 3.
	 */
	void addSprite(SpEffect sp) {
		if(effects.isEmpty()) {
			sp.setId(0);
		}else {
			sp.setId(effects.get(effects.size() - 1).getId() + 1);
		}
		effects.add(sp);
	}
	
	void delSprite(SpEffect sp) {
		effectsDel.add(sp);
	}
}
