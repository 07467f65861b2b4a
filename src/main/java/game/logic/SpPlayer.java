/*
 * Player role. Each update picks up items within 18 units of its x while on the ground, takes hits
 * from enemy flights, advances its action, then regains 0.5 mp while alive. Drawing adds a defence
 * bar while a BLOCK action plays. Item effects depend on the item name's prefix and final digit.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import db.core.Player;

import game.BattleManager;

import java.util.ArrayList;

final public class SpPlayer extends SpRole {

	/**
	 * Per-instance green bar showing the defence percentage.
	 */
	private final HPSlot defSlot = new HPSlot(64, 4)
	.setPaintBg(Color.BLACK)
	.setPaintHp(Color.GREEN)
	.setPaintStroke(Color.WHITE, 1);
	
	public SpPlayer(Player config) {
		super(config.name, new SpRoleProperty(config));
	}

	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		super.draw(canvas, camera_rect);
		if (this.getCurActionName().contains("BLOCK")) {
			float left = position.x - defSlot.width/2 - camera_rect.left;
			float top = position.y - action.getFrameFootY() - camera_rect.top;
			defSlot.draw(canvas, 
					this.property.getDefPercent(), 
					left, top);
		}
	}

	@Override
	void onHit() {
		BattleManager.getInstance().battleData.hurt_cnt++;
	}

	void update(ArrayList<SpItem> items, ArrayList<SpFlight> darts) {
		RectF self_rect;
		// With no body rect, pickups and hits are skipped, but `super.update` and mp regeneration
		// still run.
		if ((self_rect = this.getBodyRect()) != null) {
			if ( ! this.isAboveAir() && items != null && !items.isEmpty()) {
				for (SpItem item : items) {
					// Only horizontal distance is compared; vertical position is ignored.
					if (Math.abs(position.x - item.position.x) <= 18) {
						onItemPick(item);
					}
				}
			}
			if (darts != null && !darts.isEmpty()) {
				for (SpFlight flight : darts) {
					if (flight.action.isAttacking() && flight.isHittingAt(self_rect)) {
						this.hitBy(flight);
						flight.onRoleHit();
					}
				}
			}
		}
		super.update();
		if (this.property.hp > 0) {
			this.property.updateMp(0.5f);
		}
	}
	
	private void onItemPick(SpItem item) {
		if (item != null) {
			String item_name = item.getCurActionName();
			// For example, FOOD2 restores 60 hp, GOLD3 adds 500 gold and SCROLL1 restores 30 mp.
			// Other final digits give nothing, but the item is still marked picked.
			if (item_name.startsWith("FOOD")) {
				if (item_name.endsWith("1")) {
					this.property.updateHp(30);
				}
				else if (item_name.endsWith("2")) {
					this.property.updateHp(60);
				}
				else if (item_name.endsWith("3")) {
					this.property.updateHp(120);
				}
			}
			else if (item_name.startsWith("GOLD")) {
				if (item_name.endsWith("1")) {
					BattleManager.getInstance().battleData.gold += 100;
				}
				else if (item_name.endsWith("2")) {
					BattleManager.getInstance().battleData.gold += 200;
				}
				else if (item_name.endsWith("3")) {
					BattleManager.getInstance().battleData.gold += 500;
				}
			}
			else if (item_name.startsWith("SCROLL")) {
				if (item_name.endsWith("1")) {
					this.property.updateMp(30);
				}
				else if (item_name.endsWith("2")) {
					this.property.updateMp(60);
				}
				else if (item_name.endsWith("3")) {
					this.property.updateMp(120);
				}
			}
			// Switches the item to its PICK action, after which it leaves the scene when that
			// action ends.
			item.onPicked();
		}
	}
	
}
