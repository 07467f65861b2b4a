/*
 * Holds active flights with deferred deletion. `delSprite` queues a flight and `cleanDeleted`
 * removes it once the loops are done. `addSprite` gives each new flight an id one above the last
 * entry's, or 0 when the list is empty.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

final class SpFlightGroup {
	
	private ArrayList<SpFlight> items = new ArrayList<SpFlight>();
	private ArrayList<SpFlight> itemsDel = new ArrayList<SpFlight>();

	/**
	 * Returns the live list itself, which callers iterate for hit tests.
	 */
	ArrayList<SpFlight> getFlights() {
		return items;
	}
	
	void update() {
		if ( ! items.isEmpty()) {
			for (SpFlight sp : items) {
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
	
	void addSprite(SpFlight sprite) {
		if (items.isEmpty())
			sprite.setId(0);
		else {
			sprite.setId(items.get(items.size() - 1).getId() + 1);
		}
		items.add(sprite);
	}
	
	void delSprite(SpFlight sprite) {
		itemsDel.add(sprite);
	}

}
