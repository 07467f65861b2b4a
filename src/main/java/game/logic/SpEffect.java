/*
 * Visual effect sprite that plays its action chain, follows each successor in the same direction,
 * and asks its scene to remove it when the chain ends or when it is drawn outside the camera.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import game.texture.Action;
import game.texture.ActionListener;

import org.json.JSONObject;

/**
 * 特效
 *
 * 离开摄像机范围就从场景中移除
 */
public final class SpEffect extends Sprite implements ActionListener {
	
	SpEffect(Action action) {
		super("effect");
		setActionListener(this);
		setAction(action);
	}

	@Override
	void draw(Canvas canvas, Rect camera_rect) {
		super.draw(canvas, camera_rect);
		if(!inCameraRect(camera_rect)) {
			removeFromScene();
		}
	}
	
	/**
	 * Without an action only the position point is tested; otherwise the action decides, which can
	 * allow for its frame size.
	 */
	final boolean inCameraRect(Rect camera_rect) {
		return action == null
			? camera_rect.contains((int)position.x, (int)position.y)
			: action.inCameraRect(position, camera_rect);
	}
	
	/**
	 * Removal goes through the scene listener, so nothing happens if the effect was never added to
	 * a scene.
	 */
	private void removeFromScene() {
		if(sceneListener != null) {
			sceneListener.removeSprite(this);
		}
	}
	
	@Override
	public void onActionBreak(Action action) {}

	@Override
	public void onActionEnd(Action action, String next_action) {
		if(TextUtils.isEmpty(next_action)) {
			removeFromScene();
		}else {
			setAction(next_action, action.getDirection());
		}
	}

	@Override
	public void onActionTrigger(Action action, JSONObject trigger) {}
}
