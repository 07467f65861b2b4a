/*
 * Defeat popup that shows how long the player survived. It offers to revive the player for the
 * player's price in gold or to quit, and both choices go to the BattleManager's listener.
 */
package app.battle;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import game.BattleManager;

import hfg.util.SpannableStringUtil;
import hfg.util.TimeUtil;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.PopupLayout;
import indie.hfg.blade.R;

/**
 * 游戏死亡界面
 */
final class GameFailLayout extends PopupLayout implements View.OnClickListener {
	private final int[] colors;
	private final TextView txtTime;
	private final Button btnRevive;

	GameFailLayout(View rootView) {
		super(rootView);

		txtTime = (TextView) findViewById(R.id.txtTime);

		Resources res = getRootResources();
		// Two colors passed alongside the two text pieces of the revive button label.
		colors = new int[] { res.getColor(R.color.gold), res.getColor(R.color.btn) };

		btnRevive = (Button) findViewById(R.id.btnRevive);
		btnRevive.setOnClickListener(this);
		findViewById(R.id.btnQuit).setOnClickListener(this);
	}

	@Override
	protected void onDisplay() {
		Resources res = getRootResources();

		// The game time is divided by 1000 before it is formatted with the mm:ss pattern.
		final String time_str = TimeUtil.getSpecifiedTimeStr(BattleManager.getInstance()
				.battleData.getGameTime() / 1000L, "mm:ss");
		txtTime.setText(res.getString(R.string.survive_time, time_str));

		btnRevive.setText(SpannableStringUtil.buildSpannableText(colors, new String[] {
				AppMacros.PLAYER.price + "g", res.getString(R.string.stage_revive) }));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRevive:
			// The popup is hidden before reviving; if gold is short, the listener's dialog then
			// exits the battle.
			disappear();
			BattleManager.getInstance().battleListener.onPlayerRevive(AppMacros.PLAYER.price);
			break;

		case R.id.btnQuit:
			// Quitting leaves the popup showing, because the listener finishes the activity.
			BattleManager.getInstance().battleListener.onGameExit(false);
			break;

		default:
			break;
		}
	}
}
