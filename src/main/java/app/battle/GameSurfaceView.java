/*
 * SurfaceView-driven battle scene. On construction it loads the player's combo and unlocked skills
 * from the player's role database, resets the stage data, and builds the scene and control layers
 * around one shared player. Each loop frame draws the scene, then updates and draws the controller
 * on top. Every touch goes to the controller.
 */
package app.battle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import db.DbFactory;
import db.role.Combo;
import db.role.Skill;

import game.BattleManager;
import game.controller.ControllerLayer;
import game.logic.SceneStage;
import game.logic.SpPlayer;

import hfg.LoopSurfaceView;
import hfg.orm.SQLiteDao;

import indie.hfg.blade.AppMacros;

import java.util.ArrayList;

/**
 * 游戏主场景：SurfaceView版
 */
final class GameSurfaceView extends LoopSurfaceView {
	/** 场景层 */
	private SceneStage sceneLayer;
	/** UI控制面板 */
	private ControllerLayer uiController;

	public GameSurfaceView(Context context) {
		super(context);
		initScene();
	}

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScene();
	}

	public GameSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScene();
	}

	private void initScene() {
		// The database file is named after the player, and the combo row is the one whose _id
		// equals the player's combo_id.
		SQLiteDao<Combo> comboDao = DbFactory.getInstance().getRoleDbORM(Combo.class,
				AppMacros.PLAYER.name + ".db");
		Combo combo = comboDao.querySingleEntity("_id=" + AppMacros.PLAYER.combo_id, null, null,
				null, null);

		SQLiteDao<Skill> skillDao = DbFactory.getInstance().getRoleDbORM(Skill.class,
				AppMacros.PLAYER.name + ".db");
		ArrayList<Skill> skillList = skillDao.query("unlock>0", null, null, null, null);

		// This runs on every construction, so each new scene follows a reset of the stage data.
		BattleManager.getInstance().resetStageData();

		final SpPlayer spPlayer = new SpPlayer(AppMacros.PLAYER);
		this.sceneLayer = new SceneStage(AppMacros.DEVICE_SCREEN_RECT.width(),
				AppMacros.DEVICE_SCREEN_RECT.height(), spPlayer);

		uiController = new ControllerLayer(getResources(), spPlayer, combo, skillList);
		uiController.setDetectTouchPointsCnt(3);
		// The player reports its actions to the controller layer.
		spPlayer.setActionListener(uiController);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		uiController.onTouchEvent(event);
		return true;
	}

	@Override
	protected void loopDraw(Canvas canvas) {
		sceneLayer.draw(canvas);

		uiController.update();
		uiController.draw(canvas);
	}

	public final void revivePlayer() {
		sceneLayer.revivePlayer();
	}
}
