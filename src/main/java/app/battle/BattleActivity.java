/*
 * Battle screen that hosts the game view and handles battle events as the BattleManager's
 * listener. onCreate picks GameSurfaceView when the game_speed preference is 0 and GameView
 * otherwise, then registers itself and starts the music and the draw loop. The pause, defeat and
 * victory callbacks each freeze the battle timer, stop the view's loop and pause the music before
 * showing the matching popup. The popup buttons call back into onGameResume, onGameExit or
 * onPlayerRevive. Earned battle gold is added to the stored gold total on defeat and on victory.
 */
package app.battle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.AchieveActivity;

import game.BattleInterface;
import game.BattleManager;

import hfg.sound.BgmPlayer;
import hfg.sound.SoundPlayer;
import hfg.util.PreferenceUtil;

import indie.hfg.blade.BaseActivity;
import indie.hfg.blade.R;

public final class BattleActivity extends BaseActivity implements BattleInterface {
	private GamePauseLayout layoutPause;
	private GameFailLayout layoutFail;
	private GameSummaryLayout layoutSummary;
	private View gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keepScreenOn();
		setContentView(R.layout.activity_game);

		layoutFail = new GameFailLayout(findViewById(R.id.layoutFail));
		layoutPause = new GamePauseLayout(findViewById(R.id.layoutPause));
		layoutSummary = new GameSummaryLayout(findViewById(R.id.layoutSummary));

		// 初始化场景
		FrameLayout layoutBattle = (FrameLayout) findViewById(R.id.layout_battle);
		if (PreferenceUtil.getInt("game_speed", 0) == 0) {
			gameView = new GameSurfaceView(this);
		} else {
			gameView = new GameView(this);
		}
		// Inserted at index 0, so the game view is drawn beneath any other children of the frame.
		layoutBattle.addView(gameView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 游戏管理对象
		BattleManager.getInstance().battleListener = this;

		// 背景音
		BgmPlayer.getInstance().play();
		
		// View开始
		onViewResume();
		
		// 广告初始化
		showBanner(5);
		initInterstitialAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BattleManager.getInstance().battleData.freezeGameTiming();
		BgmPlayer.getInstance().pause();
		onViewPause();
		// Any pause, including leaving the app, ends the battle and closes this screen rather than
		// keeping it for a later return.
		finish();
	}

	@Override
	protected boolean onBackKeyEvent() {
		// The back key pauses the battle and shows the pause popup; once the defeat or victory
		// popup shows, the battle is over and the key does nothing.
		if (!layoutFail.isVisible() && !layoutSummary.isVisible()) {
			onGamePause();
		}
		return true;
	}

	@Override
	public void onGamePause() {
		BattleManager.getInstance().battleData.freezeGameTiming();
		onViewPause();
		BgmPlayer.getInstance().pause();
		layoutPause.display();
	}

	@Override
	public void onGameResume() {
		BattleManager.getInstance().battleData.unFreezeGameTiming();
		onViewResume();
		BgmPlayer.getInstance().play();
	}

	@Override
	public void onGameExit(boolean allStageClear) {
		// Gold is not added here; only onGameOver and onGameWin add it.
		onViewPause();
		BgmPlayer.getInstance().pause();
		// Starts the all-clear screen before finishing, so that screen takes this battle's place.
		if (allStageClear) {
			startActivity(new Intent(this, AchieveActivity.class));
		}
		finish();
	}

	@Override
	public void onGameOver() {
		BattleManager.getInstance().battleData.freezeGameTiming();
		onViewPause();
		BgmPlayer.getInstance().pause();
		// Gold is saved before the fail popup shows, so the revive check in onPlayerRevive counts
		// gold earned in this battle.
		saveEarnedGold();
		layoutFail.display();
		SoundPlayer.getInstance().playSound("lose");
	}

	@Override
	public void onGameWin() {
		BattleManager.getInstance().battleData.freezeGameTiming();
		onViewPause();
		BgmPlayer.getInstance().pause();
		// display() runs posted, so saveEarnedGold, which resets the battle gold, is posted after
		// it; otherwise the summary would show +0.
		layoutSummary.display();
		gameView.post(new Runnable() {
			@Override
			public void run() {
				saveEarnedGold();
			}
		});
		SoundPlayer.getInstance().playSound("win");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showInterstitialAd();
			}
		});
	}

	@Override
	public void onPlayerRevive(int reviveCost) {
		// Example: with 80 stored gold and a cost of 100, the dialog appears and its only button
		// exits the battle. With 150 gold, 50 is stored, and the player is revived and the battle
		// resumed.
		int curGold = PreferenceUtil.getInt("gold", 0);
		if (curGold < reviveCost) {
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.gold_not_enough)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onGameExit(false);
						}
					}).show();
		} else {
			PreferenceUtil.putInt("gold", curGold - reviveCost);
			if (gameView instanceof GameSurfaceView) {
				((GameSurfaceView) gameView).revivePlayer();
			} else if (gameView instanceof GameView) {
				((GameView) gameView).revivePlayer();
			}
			onGameResume();
		}
	}

	/**
	 * Adds the battle's gold to the stored total, then zeroes the battle gold so a second call
	 * adds nothing; for example, 200 stored plus 35 earned stores 235.
	 */
	private void saveEarnedGold() {
		int gold_all = PreferenceUtil.getInt("gold", 0) + BattleManager.getInstance().battleData.getGold();
		PreferenceUtil.putInt("gold", gold_all);
		BattleManager.getInstance().battleData.resetGold();
	}
	
	/** View停止循环 */
	private void onViewPause() {
		// Dispatches by concrete type because the two scene views are separate classes; any other
		// view type is left alone.
		if (gameView instanceof GameSurfaceView) {
			((GameSurfaceView) gameView).loopPause();
		} else if (gameView instanceof GameView) {
			((GameView) gameView).loopPause();
		}
	}
	
	/** View重新开始循环 */
	private void onViewResume() {
		if (gameView instanceof GameSurfaceView) {
			((GameSurfaceView) gameView).loopResume();
		} else if (gameView instanceof GameView) {
			((GameView) gameView).loopResume();
		}
	}
}
