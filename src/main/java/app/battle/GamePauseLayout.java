/*
 * Pause popup whose continue and escape buttons resume the battle or leave it through the
 * BattleManager's listener.
 */
package app.battle;

import android.view.View;

import game.BattleManager;

import indie.hfg.blade.PopupLayout;
import indie.hfg.blade.R;

/**
 * 游戏暂停界面
 */
final class GamePauseLayout extends PopupLayout implements View.OnClickListener {

	GamePauseLayout(View rootView) {
		super(rootView);

		findViewById(R.id.btnContinue).setOnClickListener(this);
		findViewById(R.id.btnEscape).setOnClickListener(this);
	}

	/**
	 * Nothing to refresh, because the popup's content does not change.
	 */
	@Override
	protected void onDisplay() {
	}

	@Override
	public void onClick(View v) {
		// Every click hides the popup first, whichever button was pressed.
		disappear();
		switch (v.getId()) {
		case R.id.btnContinue:
			BattleManager.getInstance().battleListener.onGameResume();
			break;

		case R.id.btnEscape:
			BattleManager.getInstance().battleListener.onGameExit(false);
			break;

		default:
			break;
		}
	}
}
