/*
 * Base for scene objects that show one Action at a time at a position: update lets the action move
 * the position and then advances it, draw renders it against a camera rectangle, and the action's
 * body and hit rectangles drive the collision tests. Actions are fetched from TextureSpriteCache
 * by the sprite's name, and every setAction overload routes through setAction(Action), which
 * attaches the listener and switches only to a non-null action that differs from the current one.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import game.texture.Action;
import game.texture.ActionListener;
import game.texture.TextureSpriteCache;

abstract class Sprite {

	protected SceneListener sceneListener;
	protected Action action;
	private ActionListener actionListener;

	protected final PointF position = new PointF();
	protected final String name;
	private int id;

	public Sprite(String name) {
		this.name = name;
	}

	/**
	 * Two sprites are equal when name and id match, whatever their position or action.
	 */
	public final boolean equals(Object o) {
		if (o instanceof Sprite) {
			Sprite sp = (Sprite) o;
			return sp.name.equals(name) && sp.id == id;
		}
		return false;
	}

	public final void setPosition(float x, float y) {
		position.set(x, y);
	}

	final int getId() {
		return id;
	}

	final void setId(int id) {
		this.id = id;
	}

	final String getName() {
		return name;
	}

	public final boolean hasAction(String actionName) {
		return TextureSpriteCache.getInstance().hasAction(name, actionName);
	}

	public synchronized boolean setAction(Action newAction) {
		boolean changed = false;
		// A null or equal action leaves the current one in place and returns false; SpRole relies
		// on false to skip its transition steps.
		if (newAction != null && !newAction.equals(action)) {
			// The listener is attached at switch time, so a listener set later through
			// setActionListener reaches only the next action switched in.
			newAction.setActionListener(actionListener);
			action = newAction;
			changed = true;
		}
		return changed;
	}

	public final synchronized boolean setAction(String action_name, int direction) {
		// When the lookup fails, the null action reaches setAction(Action), which returns false.
		Action action = TextureSpriteCache.getInstance().getAction(name, action_name);
		if (action != null) {
			action.setDirection(direction);
		}
		return setAction(action);
	}

	public final synchronized boolean setAction(String action_name, int direction, float speed_x) {
		Action action = TextureSpriteCache.getInstance().getAction(name, action_name);
		if (action != null) {
			action.setDirection(direction);
			action.speed_x = speed_x;
		}
		return setAction(action);
	}

	public final synchronized boolean setAction(String action_name, int direction, float speed_x, float speed_y) {
		Action action = TextureSpriteCache.getInstance().getAction(name, action_name);
		if (action != null) {
			action.setDirection(direction);
			action.speed_x = speed_x;
			action.speed_y = speed_y;
		}
		return setAction(action);
	}

	public final synchronized String getCurActionName() {
		// An empty string rather than null lets callers use contains and equals without a null
		// check.
		return action != null ? action.getName() : "";
	}

	public final synchronized int getCurDirection() {
		// Facing defaults to 1 when there is no action.
		return action != null ? action.getDirection() : 1;
	}

	public final void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	final void setSceneListener(SceneListener sceneListener) {
		this.sceneListener = sceneListener;
	}

	protected void update() {
		if (action != null) {
			// The position is adjusted before the action advances its frame.
			action.adjustSpritePosition(position);
			action.update();
		}
	}

	void draw(Canvas canvas, Rect camera_rect) {
		if (action != null) {
			action.draw(canvas, position, camera_rect);
		}
	}

	final RectF getBodyRect() {
		return action != null ? action.getCurBodyRect(position) : null;
	}

	final RectF getHitRect() {
		// Null unless the current action is attacking.
		return action != null && action.isAttacking() ? action.getCurHitRect(position) : null;
	}

	final boolean isHittingAt(RectF body_rect) {
		boolean hit = false;

		// True only when the action is hitting, both rectangles exist and they overlap.
		if (body_rect != null && action != null && action.isHitting()) {
			RectF hit_rect = action.getCurHitRect(position);
			if (hit_rect != null) {
				hit = RectF.intersects(body_rect, hit_rect);
			}
		}

		return hit;
	}

	final boolean isHittedBy(RectF hit_rect) {
		boolean hit = false;
		// The reverse test: the given hit rectangle against this sprite's current body rectangle,
		// false when either is missing.
		if (hit_rect != null && action != null) {
			RectF body_rect = action.getCurBodyRect(position);
			if (body_rect != null) {
				hit = RectF.intersects(body_rect, hit_rect);
			}
		}

		return hit;
	}
}
