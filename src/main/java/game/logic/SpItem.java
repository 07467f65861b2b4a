/*
 * Dropped pickup that plays the action named after the item. It is drawn normally for the first
 * 8000 ms, then on alternate updates until 12000 ms, and is removed after that. Once picked it
 * plays PICK, drawn without the timer, and leaves the scene when that action ends with no next
 * action.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;

import game.texture.Action;
import game.texture.ActionListener;

import hfg.util.TimeCipher;

import org.json.JSONObject;

final public class SpItem extends Sprite implements ActionListener {

	private final TimeCipher timer = new TimeCipher();
	
	private boolean visible_step;
	
	SpItem(String item_name) {
		super("effect");
		this.setActionListener(this);
		this.setAction(item_name, 1);
		// Starts the clock used by `draw` for the blink and expiry phases.
		timer.setStartTime();
	}

	@Override
	protected void update() {
		super.update();
		// Flips on every update, which produces the blink between 8000 and 12000 ms.
		visible_step = !visible_step;
	}
	
	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		if ("PICK".equals(getCurActionName())) {
			super.draw(canvas, camera_rect);
		}
		else {
			long time_pass = timer.getMillisDuration();
			if (time_pass <= 8000) {
				super.draw(canvas, camera_rect);
			}
			else if (time_pass <= 12000) {
				if (visible_step) {
					super.draw(canvas, camera_rect);
				}
			}
			else if (sceneListener != null) {
				sceneListener.removeSprite(this);
			}
		}
	}
	
	void onPicked() {
		this.setAction("PICK", 1);
	}

	@Override
	public void onActionEnd(Action action, String next_action) {
		if (next_action == null || next_action.length() == 0) {
			sceneListener.removeSprite(this);
		}
	}

	@Override
	public void onActionTrigger(Action action, JSONObject trigger) {
		
	}

	@Override
	public void onActionBreak(Action action) {
		
	}

}
