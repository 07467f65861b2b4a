/*
 * Victory popup that fills in the battle's time, defeat count, best combo, hurt count, earned gold
 * and a letter rank from the BattleManager's battle data, and records stage progress. A tap
 * anywhere on the popup exits the battle. The exit tells the listener whether stored progress has
 * reached the total stage count.
 */
package app.battle;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import game.BattleManager;
import game.logic.BattleData;
import game.texture.TextureStage;

import hfg.util.PreferenceUtil;
import hfg.util.TimeUtil;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.PopupLayout;
import indie.hfg.blade.R;

/**
 * 游戏胜利界面
 */
final class GameSummaryLayout extends PopupLayout implements View.OnClickListener {
	/**
	 * Rank colors indexed from D at 0 to S at 4, matching the evaluate cases below.
	 */
	private int[] evalColors = new int[5];

	private final TextView txtTime, txtKill, txtCombat, txtHurt, txtGold, txtRank;

	GameSummaryLayout(View rootView) {
		super(rootView);

		findViewById(R.id.tit1);
		findViewById(R.id.tit2);
		findViewById(R.id.tit3);
		findViewById(R.id.tit4);
		findViewById(R.id.tit5);

		txtTime = (TextView) findViewById(R.id.txtTime);
		txtKill = (TextView) findViewById(R.id.txtKill);
		txtCombat = (TextView) findViewById(R.id.txtCombat);
		txtHurt = (TextView) findViewById(R.id.txtHurt);
		txtGold = (TextView) findViewById(R.id.txtGold);
		txtRank = (TextView) findViewById(R.id.txtRank);

		Resources res = getRootResources();
		evalColors[0] = res.getColor(R.color.eval_d);
		evalColors[1] = res.getColor(R.color.eval_c);
		evalColors[2] = res.getColor(R.color.eval_b);
		evalColors[3] = res.getColor(R.color.eval_a);
		evalColors[4] = res.getColor(R.color.eval_s);

		rootView.setOnClickListener(this);
	}

	@Override
	protected void onDisplay() {
		BattleData data = BattleManager.getInstance().battleData;

		final String time_str = TimeUtil.getSpecifiedTimeStr(data.getGameTime() / 1000L, "mm:ss");
		txtTime.setText(time_str);
		txtKill.setText("x" + data.getDefeatCnt());
		txtCombat.setText("x" + data.getMaxCombatCnt());
		txtHurt.setText("x" + data.getHurtCnt());
		// Reads the battle gold while it is still unreset, because BattleActivity posts its reset
		// to run after display.
		txtGold.setText("+" + BattleManager.getInstance().battleData.getGold());

		// Evaluate values 0 to 3 map to D through A; any other value, including a negative one,
		// shows S.
		switch (data.getEvaluate()) {
		case 0:
			txtRank.setTextColor(evalColors[0]);
			txtRank.setText("D");
			break;

		case 1:
			txtRank.setTextColor(evalColors[1]);
			txtRank.setText("C");
			break;

		case 2:
			txtRank.setTextColor(evalColors[2]);
			txtRank.setText("B");
			break;

		case 3:
			txtRank.setTextColor(evalColors[3]);
			txtRank.setText("A");
			break;

		default:
			txtRank.setTextColor(evalColors[4]);
			txtRank.setText("S");
			break;
		}

		// 更新进度
		int stage_id = PreferenceUtil.getInt("stage_progress", 0);
		// Progress only grows: with 3 stored, clearing stage 2 again keeps 3.
		stage_id = Math.max(stage_id, TextureStage.getInstance().getId());
		PreferenceUtil.putInt("stage_progress", stage_id);
	}

	@Override
	public void onClick(View v) {
		// Relies on onDisplay having already recorded this stage's progress.
		final int stage_progress = PreferenceUtil.getInt("stage_progress", 0);
		BattleManager.getInstance().battleListener
				.onGameExit(stage_progress >= AppMacros.STAGE_CNT);
	}
}
