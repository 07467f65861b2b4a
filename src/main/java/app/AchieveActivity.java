/*
 * Shows the all-stages-cleared screen and, when it is created, a tip toast with the game-clear
 * message.
 */
package app;

import android.os.Bundle;

import indie.hfg.blade.BaseActivity;
import indie.hfg.blade.R;

/**
 * 全关通过界面
 */
public final class AchieveActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear);

		showTipToast(getString(R.string.game_clear));
	}
}
