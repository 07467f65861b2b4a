/*
 * Runs a scene transition: two door views slide shut, a background task loads the stage or dojo
 * assets, and then the doors slide open and the callback learns which scene is ready. The assets
 * are stage textures and music, UI sprites, enemy rows, role sprites and sounds. accessDojoScene
 * or accessStageScene starts the sequence. The isDojoAccessing and isStageAccessing flags refuse a
 * second start until both opening animations have ended. One shared animation listener waits for
 * both door animations to finish before it reports.
 */
package app.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import db.DbFactory;
import db.core.Enemy;
import db.core.Sound;
import db.core.Stage;

import game.BattleManager;
import game.texture.TextureSpriteCache;
import game.texture.TextureStage;
import game.texture.TextureUICache;

import hfg.BaseLayout;
import hfg.orm.SQLiteDao;
import hfg.sound.BgmPlayer;
import hfg.sound.SoundPlayer;
import hfg.util.TimeCipher;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.R;

import java.io.IOException;
import java.util.ArrayList;

final class SceneAccessLayout extends BaseLayout {

	/**
	 * Receives the tip text when loading begins, and one of the after-init calls once both doors
	 * have finished opening.
	 */
	interface SceneAccessInterface {
		void onTipDisplay(String s);
		void afterDojoInitialized();
		void afterStageInitialized();
	}
	
	private final AssetManager assetManager;
	
	private final View doorLeft = findViewById(R.id.doorLeft);
	private final View doorRight = findViewById(R.id.doorRight);
	/**
	 * Set when the matching slide-out animation ends and cleared whenever any door animation
	 * starts, so both doors must finish after the latest start before the callback fires.
	 */
	private boolean leftOpened;
	private boolean rightOpened;

	private final Animation slide_left_in;
	private final Animation slide_left_out;
	private final Animation slide_right_in;
	private final Animation slide_right_out;
	
	/**
	 * Tip strings from the entities_tips array resource; one is picked at random for each
	 * transition.
	 */
	private final String[] entitiesTips;
	
	/**
	 * May stay null: tips and completion notices are then skipped, and the accessing flags are not
	 * cleared by the animation listener, only by reset.
	 */
	private SceneAccessInterface callback;
	
	SceneAccessLayout(View rootView) {
		super(rootView);
		
		Context mContext = getRootContext();
		assetManager = getRootAssetManager();
		
		slide_left_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
		slide_left_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out);
		slide_right_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
		slide_right_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_out);
		slide_left_in.setAnimationListener(animationListener);
		slide_left_out.setAnimationListener(animationListener);
		slide_right_in.setAnimationListener(animationListener);
		slide_right_out.setAnimationListener(animationListener);
		
		entitiesTips = getRootResources().getStringArray(R.array.entities_tips);
	}
	
	void setSceneAccessCallback(SceneAccessInterface callback) {
		this.callback = callback;
	}
	
	/**
	 * Returns to the idle state: clears both accessing flags so a new transition can start, hides
	 * the layout and its background, and leaves the doors visible for the next closeDoor.
	 */
	void reset() {
		isDojoAccessing = false;
		isStageAccessing = false;
		
		rootView.setBackgroundResource(0);
		rootView.setVisibility(View.GONE);
		
		doorLeft.setVisibility(View.VISIBLE);
		doorRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * At most one of these is true. They are set in the task's onPreExecute, which
	 * AsyncTask.execute runs on the calling thread, so a second access call made right afterwards
	 * is already refused.
	 */
	private boolean isDojoAccessing;
	private boolean isStageAccessing;
	
	void accessDojoScene() {
		if(!isDojoAccessing && !isStageAccessing) {
			new DojoInitTask().execute();
		}
	}
	void accessStageScene(Stage stage) {
		if(!isDojoAccessing && !isStageAccessing) {
			new StageInitTask().execute(stage);
		}
	}
	
	/**
	 * Slides both doors in over the layout, with no background drawn behind them.
	 */
	private void closeDoor() {
		rootView.setBackgroundResource(0);
		rootView.setVisibility(View.VISIBLE);
		
		doorLeft.setVisibility(View.VISIBLE);
		doorRight.setVisibility(View.VISIBLE);
		
		doorLeft.startAnimation(slide_left_in);
		doorRight.startAnimation(slide_right_in);
	}
	/**
	 * Paints the layout black and slides the doors out; the end events in animationListener hide
	 * each door and finish the transition.
	 */
	private void openDoor() {
		rootView.setBackgroundColor(Color.BLACK);
		rootView.setVisibility(View.VISIBLE);
		
		doorLeft.setVisibility(View.VISIBLE);
		doorRight.setVisibility(View.VISIBLE);
		
		doorLeft.startAnimation(slide_left_out);
		doorRight.startAnimation(slide_right_out);
	}
	
	private void displayRandomTip() {
		// Math.random returns a value in [0,1), so the index stays in range for a non-empty array:
		// with 5 tips, 0.93 gives 4.65, which truncates to 4.
		int i = (int)(Math.random()*entitiesTips.length);
		if(callback != null) {
			callback.onTipDisplay(entitiesTips[i]);
		}
	}
	
	/**
	 * Shared by all four door animations; only the ends of the two slide-out animations count
	 * toward completion, and slide-in ends are ignored.
	 */
	private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			leftOpened = false;
			rightOpened = false;
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationEnd(Animation animation) {
			if(animation.equals(slide_left_out)) {
				leftOpened = true;
				doorLeft.setVisibility(View.GONE);
				checkOpenStatus();
			} else if(animation.equals(slide_right_out)) {
				rightOpened = true;
				doorRight.setVisibility(View.GONE);
				checkOpenStatus();
			}
		}
		
		// Runs after each door finishes opening. Only the second call, when both flags are set,
		// reports which scene was loaded and then allows a new access.
		private void checkOpenStatus() {
			if(leftOpened && rightOpened && callback != null) {
				if(isDojoAccessing) {
					callback.afterDojoInitialized();
				} else if(isStageAccessing) {
					callback.afterStageInitialized();
				}
				isDojoAccessing = false;
				isStageAccessing = false;
			}
		}
	};
	
	@Override
	protected void onDisplay() {
		
	}
	
	/**
	 * Loads stage textures for the given stage, then switches the background music when the stage
	 * names a non-empty bgm asset. A failure to open or set the music is printed, and loading goes
	 * on without new music.
	 */
	private void initStageCache(Stage stageEntity) {
		TextureStage.initStage(stageEntity, assetManager);
		// play stage bgm
		if(stageEntity != null && stageEntity.bgm != null && stageEntity.bgm.length() > 0) {
			try {
				BgmPlayer.getInstance().setBgm(assetManager.openFd(stageEntity.bgm));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Empties the sprite cache first so the previous scene's sprites are dropped, then loads
	 * effects and the player. A null or empty list, as the dojo passes, loads no enemies.
	 */
	private void initRoleCache(ArrayList<Enemy> enemyList) {
		// roles
		TextureSpriteCache.getInstance().release();
		TextureSpriteCache.getInstance().loadEffect(assetManager);
		TextureSpriteCache.getInstance().loadPlayer(assetManager, AppMacros.PLAYER);
		if(enemyList != null && !enemyList.isEmpty()) {
			for(Enemy enemyEntity : enemyList) {
				TextureSpriteCache.getInstance().loadEnemy(assetManager, enemyEntity);
			}
		}
	}
	
	/**
	 * Unloads every sound, then reloads one sound per Sound row under its name; a file that fails
	 * to open is skipped and the rest still load.
	 */
	private void initSoundCache() {
		SoundPlayer.getInstance().unloadAll();
		// sounds
		SQLiteDao<Sound> soundDao = DbFactory.getInstance().getCoreDbORM(Sound.class);
		ArrayList<Sound> soundsList = soundDao.query(null, null, null, null, null);
		if(soundsList != null && !soundsList.isEmpty()) {
			for(Sound soundEntity : soundsList) {
				try {
					SoundPlayer.getInstance().addSound(soundEntity.name, assetManager.openFd(soundEntity.file));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 初始化要通过的建筑关卡
	 *
	 */
	private class StageInitTask extends AsyncTask<Stage, Void, Void> {
		@Override
		protected void onPreExecute() {
			isDojoAccessing = false;
			isStageAccessing = true;
			closeDoor();
			displayRandomTip();
		}
		@Override
		protected Void doInBackground(Stage... params) {
			new TimeCipher().setStartTime();
			
			Stage stageEntity = params[0];
			// stage
			initStageCache(stageEntity);
			// ui
			if(TextureUICache.getInstance().isEmpty()) {
				TextureUICache.getInstance().loadTexture(assetManager, "sprite/ui.json");
			}
			// enemies
			BattleManager.getInstance().enemies = null;
			SQLiteDao<Enemy> enemyDao = DbFactory.getInstance().getCoreDbORM(Enemy.class);
			if(enemyDao != null) {
				// enemy_ids is placed inside the IN clause, so a value such as 3,7 selects the
				// rows with _id 3 and 7.
				BattleManager.getInstance().enemies = enemyDao.query("_id IN("+ stageEntity.enemy_ids +")", null, null, null, null);
			}
			// roles
			initRoleCache(BattleManager.getInstance().enemies);
			// sounds
			initSoundCache();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after loading; the callback fires only once both doors have
			// finished opening.
			openDoor();
		}
	}
	
	/**
	 * 初始化道场场景
	 *
	 */
	private class DojoInitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			isDojoAccessing = true;
			isStageAccessing = false;
			closeDoor();
			displayRandomTip();
		}
		@Override
		protected Void doInBackground(Void... params) {
			new TimeCipher().setStartTime();
			
			// stage
			initStageCache(Stage.getDojoStage());
			// ui
			if(TextureUICache.getInstance().isEmpty()) {
				TextureUICache.getInstance().loadTexture(assetManager, "sprite/ui.json");
			}
			// roles
			initRoleCache(null);
			// sounds
			initSoundCache();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			openDoor();
		}
	}
}
