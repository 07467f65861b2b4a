/*
 * Animated preview of one role on a SurfaceView draw loop. The scene is built on the first frame
 * because it needs the canvas size. A player set before then is placed at that point, and one set
 * later is placed at once, centred on the stage's land line. Drawing and the set, remove and
 * action methods are synchronized on the view, so a role switch never lands mid-frame. A finished
 * action goes first to the auto controller, then to the sprite's follow-up action, and otherwise
 * back to STAND.
 */
package app.dojo;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import db.core.Player;

import game.logic.ActionAutoController;
import game.logic.SceneDojo;
import game.logic.SpPlayer;
import game.texture.Action;
import game.texture.ActionListener;
import game.texture.TextureSpriteCache;
import game.texture.TextureStage;

import hfg.LoopSurfaceView;

import org.json.JSONObject;

final class DojoSurfaceView extends LoopSurfaceView implements DojoInterface {
	public DojoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DojoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DojoSurfaceView(Context context) {
		super(context);
	}

	private SceneDojo scene;
	private SpPlayer player;
	private ActionAutoController autoActionController;

	private Player cur_role;

	@Override
	protected synchronized void loopDraw(Canvas canvas) {
		if (scene == null) {
			scene = new SceneDojo(canvas.getWidth(), canvas.getHeight());
			if (player != null) {
				initPlayerIntoScene();
			}
		}
		scene.draw(canvas);
	}

	private void initPlayerIntoScene() {
		player.setPosition(TextureStage.getInstance().getWidth() / 2,
				TextureStage.getInstance().getLandY());
		scene.setPlayer(player);
	}

	/**
	 * Zeroes the action's horizontal speed and recentres the player so the preview stays in place;
	 * returns false when the role has no such action in the sprite cache.
	 */
	private boolean setActionToCurrentRole(String action_name) {
		Action action = TextureSpriteCache.getInstance().getAction(
				cur_role.name, action_name, 1);
		if (action == null) {
			return false;
		} else {
			action.speed_x = 0;
			player.setPosition(TextureStage.getInstance().getWidth() / 2,
					TextureStage.getInstance().getLandY());
			return player.setAction(action);
		}
	}

	@Override
	public synchronized void removePlayer() {
		cur_role = null;
		player = null;
		autoActionController = null;
		if (scene != null) {
			scene.removePlayer();
		}
	}

	@Override
	public synchronized void setPlayer(Player role) {
		cur_role = role;
		player = new SpPlayer(role);
		player.setAction("STAND", 1);
		player.setActionListener(actionListener);
		autoActionController = new ActionAutoController(player);
		if (scene != null) {
			initPlayerIntoScene();
		}
	}

	@Override
	public synchronized void setRoleAction(String... actions) {
		// Requires an earlier setPlayer, since removePlayer clears the controller.
		if (actions != null && actions.length != 0) {
			autoActionController.setActions(actions);
			autoActionController.startAction(1, 0);
		}
	}

	private ActionListener actionListener = new ActionListener() {

		@Override
		public void onActionEnd(Action action, String next_action) {
			// If the auto controller does not take over the finished action, the named follow-up
			// runs, or STAND when none is given.
			if (!autoActionController.onActionEnd(action, 1, 0.0F)) {
				if (!TextUtils.isEmpty(next_action)) {
					setActionToCurrentRole(next_action);
				} else {
					player.setAction("STAND", 1, 0.0F);
				}
			}
		}

		@Override
		public void onActionTrigger(Action action, JSONObject trigger) {
			player.createSpriteByJson(trigger);
		}

		@Override
		public void onActionBreak(Action action) {
			autoActionController.onActionBreak(action, 1, 0.0F);
		}
	};

}
