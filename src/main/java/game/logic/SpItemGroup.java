/*
 * Holds pickups with deferred deletion. `delSprite` queues an item and `cleanDeleted` removes it
 * after iteration. `addSprite` numbers each new item one above the last entry's id, or 0 when
 * empty.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

final class SpItemGroup {

	private ArrayList<SpItem> items = new ArrayList<SpItem>();
	private ArrayList<SpItem> itemsDel = new ArrayList<SpItem>();

	/**
	 * Hands out the live list, which the player scans for pickups.
	 */
	ArrayList<SpItem> getItems() {
		return items;
	}
	
	void update() {
		if ( ! items.isEmpty()) {
			for (SpItem sp : items) {
				sp.update();
			}
		}
	}
	
	void draw(Canvas canvas, Rect camera_rect) {
		if ( ! items.isEmpty()) {
			for (Sprite sp : items) {
				sp.draw(canvas, camera_rect);
			}
		}
	}
	
	void cleanDeleted() {
		if ( ! itemsDel.isEmpty()) {
			items.removeAll(itemsDel);
			itemsDel.clear();
		}
	}
	
	void addSprite(SpItem sprite) {
		if (items.isEmpty())
			sprite.setId(0);
		else {
			sprite.setId(items.get(items.size() - 1).getId() + 1);
		}
		items.add(sprite);
	}
	
	void delSprite(SpItem sprite) {
		itemsDel.add(sprite);
	}

}
