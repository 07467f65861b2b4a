/*
 * Runs the dojo screen, where the player browses roles, unlocks them with gold, picks the active
 * one and buys upgrades while an animated preview plays. onCreate checks that the stage, the
 * current role's sprites and the Player table are available. It then builds the header panel, the
 * list and a preview view chosen by the game_speed preference. Gold lives in the gold preference
 * and is spent only through onGoldDecrease, which the panels reach via DojoCallback. Role switches
 * run PlayerChangeTask off the UI thread while isRoleChanging blocks the buttons.
 */
package app.dojo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import db.DbFactory;
import db.core.Player;

import game.texture.TextureSpriteCache;
import game.texture.TextureStage;

import hfg.orm.SQLiteDao;
import hfg.sound.BgmPlayer;
import hfg.util.PreferenceUtil;
import hfg.util.SpannableStringUtil;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.BaseActivity;
import indie.hfg.blade.R;

import java.util.ArrayList;

public final class DojoActivity extends BaseActivity implements DojoCallback,
		View.OnClickListener {

	private SQLiteDao<Player> playerDao;
	private ArrayList<Player> playersData;

	private TextView txtCharacterName;
	private TextView txtCost;
	private Button btnPrevious;
	private Button btnNext;
	private Button btnCmd;
	private ListView listCapability;
	private ListHeadLayout listHeadLayout;
	private SkillAdapter adapter;

	private View dojoView;

	/**
	 * The role being previewed; it can differ from AppMacros.PLAYER, the selected role.
	 */
	private Player cur_role;
	/**
	 * True from the start of a role switch until its result is applied; onClick ignores every
	 * button meanwhile.
	 */
	private boolean isRoleChanging;

	private Animation gold_decrease;

	private AssetManager am;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		keepScreenOn();
		setContentView(R.layout.activity_dojo);
		setBtnExitEvent(findViewById(R.id.btnExit));

		// Each check below shows a toast, finishes and returns before any view is bound, so later
		// code can rely on the stage, the role's sprites and the DAO.
		if (!TextureStage.isStageCached("dojo")) {
			Toast.makeText(getApplicationContext(),
					"Dojo\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\u0427",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		if (AppMacros.PLAYER == null
				|| TextUtils.isEmpty(AppMacros.PLAYER.name)
				|| !TextureSpriteCache.getInstance().hasSprite(
						AppMacros.PLAYER.name)) {
			Toast.makeText(getApplicationContext(),
					"\ufffd\ufffd\u026b\ufffd\ufffd\ufffd\ufffd\u02a7\u0427",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		playerDao = DbFactory.getInstance().getCoreDbORM(Player.class);
		if (playerDao == null) {
			Toast.makeText(getApplicationContext(), "db access fail",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		am = getAssets();

		txtCost = (TextView) findViewById(R.id.txtCost);
		txtCost.setVisibility(View.GONE);
		gold_decrease = AnimationUtils.loadAnimation(this, R.anim.gold_decrease);
		// The cost label is visible only while the deduction animation runs.
		gold_decrease.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtCost.setVisibility(View.GONE);
			}
		});

		btnCmd = (Button) findViewById(R.id.btnCmd);
		btnPrevious = (Button) findViewById(R.id.btnPrevious);
		btnNext = (Button) findViewById(R.id.btnNext);

		playersData = playerDao.query(null, null, null, null, null);
		cur_role = AppMacros.PLAYER;

		updateArrowStatus();
		updateBtnCmd();

		txtCharacterName = (TextView) findViewById(R.id.txtCharacterName);
		txtCharacterName.setText(AppMacros.PLAYER.name);

		listCapability = (ListView) findViewById(R.id.list_capability);
		View head = View.inflate(this, R.layout.list_head_capability, null);
		listCapability.addHeaderView(head);
		listHeadLayout = new ListHeadLayout(head, this);
		listHeadLayout.updatePlayer(AppMacros.PLAYER);

		adapter = new SkillAdapter(this, this);
		adapter.updatePlayer(AppMacros.PLAYER);
		listCapability.setAdapter(adapter);

		FrameLayout layoutDojo = (FrameLayout) findViewById(R.id.layout_dojo);

		// A stored game_speed of 0, the default, uses the SurfaceView preview, and any other value
		// uses the plain View one. Later code reaches either through DojoInterface.
		int speed = PreferenceUtil.getInt("game_speed", 0);
		if (speed == 0) {
			dojoView = new DojoSurfaceView(this);
			((DojoSurfaceView) dojoView).loopResume();
		} else {
			dojoView = new DojoView(this);
			((DojoView) dojoView).loopResume();
		}
		// Index 0 places the preview beneath the other children.
		layoutDojo.addView(dojoView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		((DojoInterface) dojoView).setPlayer(cur_role);

		updateGoldDisplay();
		BgmPlayer.getInstance().play();
		showBanner(3);
	}

	/**
	 * onPreExecute blocks input and drops the old sprite from the preview. doInBackground frees
	 * cached sprites except those kept under "effect" and loads the new role's. onPostExecute
	 * rebinds every widget to the new role.
	 */
	private class PlayerChangeTask extends AsyncTask<Player, Void, Player> {
		private final ProgressDialog progressDialog;

		public PlayerChangeTask() {
			progressDialog = ProgressDialog.show(DojoActivity.this, null,
					"Loading...");
		}

		@Override
		protected void onPreExecute() {
			isRoleChanging = true;
			((DojoInterface) dojoView).removePlayer();
			progressDialog.show();
		}

		@Override
		protected Player doInBackground(Player... params) {
			TextureSpriteCache.getInstance().releaseExcept("effect");
			TextureSpriteCache.getInstance().loadPlayer(am, params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(Player result) {
			if (result != null) {
				cur_role = result;
				((DojoInterface) dojoView).setPlayer(cur_role);

				updateArrowStatus();
				updateBtnCmd();
				txtCharacterName.setText(cur_role.name);
				listHeadLayout.updatePlayer(result);
				adapter.updatePlayer(result);
				listCapability.setAdapter(adapter);

				isRoleChanging = false;
			}
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		BgmPlayer.getInstance().pause();
		if (dojoView instanceof DojoView) {
			((DojoView) dojoView).loopPause();
		}
		if (dojoView instanceof DojoSurfaceView) {
			((DojoSurfaceView) dojoView).loopPause();
		}
		// Pausing finishes the activity, so leaving the screen ends it.
		finish();
	}

	/**
	 * Finds the previewed role's list position by id and shows an arrow only toward an existing
	 * neighbour. With three roles and position 0, Previous is hidden and Next is shown. A role not
	 * in the list leaves the position equal to the size, which hides Next.
	 */
	private void updateArrowStatus() {
		int p = 0;
		for (Player role : playersData) {
			if (role._id == cur_role._id) {
				break;
			}
			p++;
		}
		btnPrevious.setVisibility(p > 0 ? View.VISIBLE : View.INVISIBLE);
		btnNext.setVisibility((p < (playersData.size() - 1)) ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * Three states: a locked role offers unlocking at its price, the selected role shows as
	 * selected, and any other unlocked role offers selection.
	 */
	private void updateBtnCmd() {
		if (!cur_role.unlock) {
			onCostTextSet(btnCmd, cur_role.price, R.string.unlock);
			btnCmd.setBackgroundResource(R.drawable.btn_unlock);
		} else {
			if (cur_role._id == AppMacros.PLAYER._id) {
				btnCmd.setText(R.string.selected);
				btnCmd.setBackgroundResource(R.drawable.btn_selected);
			} else {
				btnCmd.setText(R.string.select_this);
				btnCmd.setBackgroundResource(R.drawable.btn);
			}
		}
	}

	/**
	 * The target is the role whose id is the current id plus the offset, so id 4 with offset -1
	 * looks for id 3. If no role has that id, nothing happens.
	 */
	private void onRoleChange(int offset) {
		Player targetRole = null;
		for (Player role : playersData) {
			if (role._id == (cur_role._id + offset)) {
				targetRole = role;
				break;
			}
		}

		if (targetRole != null) {
			new PlayerChangeTask().execute(targetRole);
		}
	}

	@Override
	public void onCostTextSet(TextView tv, int gold, int textResId) {
		Resources res = getResources();
		int colors[] = { res.getColor(R.color.gold),
				res.getColor(R.color.btn) };
		String strs[] = { getString(R.string.gold, "" + gold),
				getString(textResId) };
		tv.setText(SpannableStringUtil.buildSpannableText(colors, strs));
	}

	@Override
	public boolean onGoldDecrease(int decrease) {
		boolean enough = false;
		int cur_gold = PreferenceUtil.getInt("gold", 0);
		if (cur_gold >= decrease) {
			PreferenceUtil.putInt("gold", cur_gold - decrease);
			updateGoldDisplay();

			txtCost.setText("-" + decrease);
			txtCost.setVisibility(View.VISIBLE);
			txtCost.startAnimation(gold_decrease);
			enough = true;
		} else {
			new AlertDialog.Builder(this).setCancelable(false)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.gold_not_enough)
					.setPositiveButton(R.string.confirm, null).show();
		}
		return enough;
	}

	@Override
	public void onActionsPreview(String actions) {
		// The actions arrive as one comma-separated string, so "a,b" becomes two entries; null or
		// empty input is ignored.
		if (actions != null && actions.length() > 0) {
			((DojoInterface) dojoView).setRoleAction(actions.split(","));
		}
	}

	@Override
	public void onRoleUpdate() {
		// Saves the previewed role, including any unlock or stat change, to the Player table.
		playerDao.updateEntity(cur_role);
	}

	@Override
	public void onClick(View v) {
		if (!isRoleChanging) {
			switch (v.getId()) {
			case R.id.btnPrevious:
				onRoleChange(-1);
				break;
			case R.id.btnNext:
				onRoleChange(1);
				break;
			case R.id.btnCmd:
				// A locked role is unlocked and saved only if its price was paid. An unlocked role
				// other than the current choice becomes AppMacros.PLAYER, and its id is stored in
				// the player_id preference.
				if (!cur_role.unlock) {
					if (onGoldDecrease(cur_role.price)) {
						cur_role.unlock = true;
						onRoleUpdate();
						updateBtnCmd();
					}
				} else {
					if (cur_role._id != AppMacros.PLAYER._id) {
						AppMacros.PLAYER = cur_role;
						PreferenceUtil.putInt("player_id", cur_role._id);
						updateBtnCmd();
					}
				}
				break;
			}
		}
	}
}
