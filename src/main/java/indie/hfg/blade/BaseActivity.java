/*
 * Shared setup and helpers for the game's activities. onCreate readies preferences, the database
 * folder, and AppMacros' screen rect and font. Later helpers depend on that: findViewById applies
 * the font, and updateGoldDisplay, updateGameVolumn and initPlayer read preference keys. The back
 * key goes to a hook that subclasses can override.
 */
package indie.hfg.blade;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import ad.AdStandIn;

import db.DbFactory;
import db.core.Player;

import hfg.orm.SQLiteDao;
import hfg.sound.BgmPlayer;
import hfg.sound.SoundPlayer;
import hfg.util.PreferenceUtil;

/**
 * Base of the game's activities: the app's start, the game font, the back key, gold, volume,
 * the selected role and ads.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before any PreferenceUtil get or put, including the ones in the helpers below.
		PreferenceUtil.init(this);
		DbFactory.getInstance().initDbFolder(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Set again on every onCreate, so it follows the current display size.
		AppMacros.DEVICE_SCREEN_RECT = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		// Static, so the font asset is read only once per process and then shared by all
		// activities.
		if (AppMacros.FONT == null) {
			AppMacros.FONT = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans.ttf");
		}
	}

	/**
	 * Applies AppMacros.FONT to each text view fetched through here.
	 */
	@Override
	public View findViewById(int id) {
		return applyFont(super.findViewById(id));
	}

	static View applyFont(View v) {
		// Buttons are TextViews too.
		if (v instanceof TextView && AppMacros.FONT != null) {
			((TextView) v).setTypeface(AppMacros.FONT);
		}
		return v;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key goes to the hook; when the hook returns false, the default handling
		// still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyEvent()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The back key; true consumes it.
	 */
	protected boolean onBackKeyEvent() {
		return false;
	}

	protected void showTipToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	protected void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void updateGoldDisplay() {
		TextView txtGold = (TextView) findViewById(R.id.txtGold);
		// Gold defaults to 0 before anything is saved, and is turned into text before formatting,
		// so 120 gives "120".
		txtGold.setText(getString(R.string.gold, "" + PreferenceUtil.getInt("gold", 0)));
	}

	/**
	 * Applies the settings screen's sound choices.
	 */
	protected void updateGameVolumn() {
		BgmPlayer.getInstance().setEnable(PreferenceUtil.getBoolean("enable_bgm", true));
		SoundPlayer.getInstance().setEnable(PreferenceUtil.getBoolean("enable_voice", true));
	}

	/**
	 * Loads the role saved as player_id, or the first role.
	 */
	protected void initPlayer() {
		SQLiteDao<Player> playerDao = DbFactory.getInstance().getCoreDbORM(Player.class);
		// With no DAO, AppMacros.PLAYER keeps whatever value it had.
		if (playerDao != null) {
			// player_id defaults to 0; if no row has that _id, the second query falls back to the
			// row with the lowest _id.
			Player player = playerDao.querySingleEntity("_id=?",
					new String[] { "" + PreferenceUtil.getInt("player_id", 0) }, null, null, null);
			AppMacros.PLAYER = player != null ? player
					: playerDao.querySingleEntity(null, null, null, null, "_id");
		}
	}

	protected void setBtnExitEvent(View btnExit) {
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void showBanner(int position) {
		AdStandIn.request("banner " + position);
	}

	protected void initInterstitialAd() {
		AdStandIn.request("interstitial init");
	}

	protected void showInterstitialAd() {
		AdStandIn.request("interstitial show");
	}
}
