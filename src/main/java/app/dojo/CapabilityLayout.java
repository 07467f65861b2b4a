/*
 * Shows one role's five stats (hp, mp, attack, defense, speed) as progress bars, each with a buy
 * button, all driven by the rows of the Upgrade table. updateCapabilty stores the role and loads
 * the rows; onClick does nothing until it has run. For each stat, the bar reaches up to the
 * largest upgrade value above the current one, and the button offers the smallest such value,
 * keeping that Upgrade in its tag. A click pays through the callback, copies the upgrade value
 * into the role, redraws and asks the callback to save the role.
 */
package app.dojo;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import db.DbFactory;
import db.core.Player;
import db.core.Upgrade;

import hfg.BaseLayout;
import hfg.orm.SQLiteDao;

import indie.hfg.blade.R;

import java.util.ArrayList;

final class CapabilityLayout extends BaseLayout implements View.OnClickListener {

	/**
	 * Upgrade rows are matched to a stat by these exact name strings.
	 */
	private static final String PROPERTY_HP = "hp";
	private static final String PROPERTY_MP = "mp";
	private static final String PROPERTY_ATK = "attack";
	private static final String PROPERTY_DEF = "defense";
	private static final String PROPERTY_SPEED = "speed";

	private final ProgressBar progressHp;
	private final ProgressBar progressAtk;
	private final ProgressBar progressDef;
	private final ProgressBar progressMov;
	private final ProgressBar progressMp;

	private final Button btnUpgradeHp;
	private final Button btnUpgradeAtk;
	private final Button btnUpgradeDef;
	private final Button btnUpgradeMov;
	private final Button btnUpgradeMp;

	/**
	 * Upgrade rows from the last updateCapabilty call, searched by both the bar and the cost
	 * lookups.
	 */
	private ArrayList<Upgrade> data;
	private Player cur_role;

	private final DojoCallback callback;

	CapabilityLayout(View p_view, DojoCallback p_callback) {
		super(p_view);
		callback = p_callback;

		findViewById(R.id.titHp);
		findViewById(R.id.titAtk);
		findViewById(R.id.titDef);
		findViewById(R.id.titMov);
		findViewById(R.id.titMp);

		btnUpgradeHp = (Button) findViewById(R.id.btnUpgradeHp);
		btnUpgradeAtk = (Button) findViewById(R.id.btnUpgradeAtk);
		btnUpgradeDef = (Button) findViewById(R.id.btnUpgradeDef);
		btnUpgradeMov = (Button) findViewById(R.id.btnUpgradeMov);
		btnUpgradeMp = (Button) findViewById(R.id.btnUpgradeMp);
		btnUpgradeHp.setOnClickListener(this);
		btnUpgradeAtk.setOnClickListener(this);
		btnUpgradeDef.setOnClickListener(this);
		btnUpgradeMov.setOnClickListener(this);
		btnUpgradeMp.setOnClickListener(this);

		progressHp = (ProgressBar) findViewById(R.id.progressHp);
		progressAtk = (ProgressBar) findViewById(R.id.progressAtk);
		progressDef = (ProgressBar) findViewById(R.id.progressDef);
		progressMov = (ProgressBar) findViewById(R.id.progressMov);
		progressMp = (ProgressBar) findViewById(R.id.progressMp);
	}

	@Override
	protected void onDisplay() {

	}

	void updateCapabilty(Player p_role) {
		cur_role = p_role;

		// Reloads the Upgrade rows on each call, so bars and costs follow the stored table.
		SQLiteDao<Upgrade> propertyDao = DbFactory.getInstance()
				.getCoreDbORM(Upgrade.class);
		data = propertyDao.query(null, null, null, null, null);

		updatePropertyProgress();
	}

	private void updatePropertyProgress() {
		setPropertyProgress(progressHp, PROPERTY_HP, cur_role.hp);
		setPropertyProgress(progressMp, PROPERTY_MP, cur_role.mp);
		setPropertyProgress(progressAtk, PROPERTY_ATK, cur_role.attack);
		setPropertyProgress(progressDef, PROPERTY_DEF, cur_role.defense);
		setPropertyProgress(progressMov, PROPERTY_SPEED, cur_role.speed);

		// Cost labels are formatted through the callback, so without one only the bars are
		// refreshed.
		if (callback != null) {
			setPropertyNextCost(btnUpgradeHp, PROPERTY_HP, cur_role.hp);
			setPropertyNextCost(btnUpgradeMp, PROPERTY_MP, cur_role.mp);
			setPropertyNextCost(btnUpgradeAtk, PROPERTY_ATK, cur_role.attack);
			setPropertyNextCost(btnUpgradeDef, PROPERTY_DEF, cur_role.defense);
			setPropertyNextCost(btnUpgradeMov, PROPERTY_SPEED, cur_role.speed);
		}
	}

	/**
	 * Compares by magnitude. Example: hp 100 with hp rows 150, 200 and 300 gives max 300 and
	 * progress 100. With no larger row the max equals the current value, so the bar shows full.
	 */
	private void setPropertyProgress(ProgressBar bar, String name, int cur_value) {
		Upgrade maxEntity = null;
		if (data != null && !data.isEmpty()) {
			for (Upgrade entity : data) {
				if (entity.name.equals(name)
						&& Math.abs(entity.value) > Math.abs(cur_value)) {
					if (maxEntity == null) {
						maxEntity = entity;
					} else {
						if (Math.abs(maxEntity.value) < Math.abs(entity.value)) {
							maxEntity = entity;
						}
					}
				}
			}
		}

		bar.setMax(maxEntity != null ? Math.abs(maxEntity.value) : Math
				.abs(cur_value));
		bar.setProgress(Math.abs(cur_value));
	}

	/**
	 * Picks the smallest upgrade value above the current one, by magnitude. With hp 100 and rows
	 * 150 (cost 50) and 200 (cost 80), the button shows cost 50 and tags the 150 row. With no such
	 * row it shows cost 0, turns invisible and its tag becomes null.
	 */
	private void setPropertyNextCost(TextView tv, String name, int cur_value) {
		Upgrade nextEntity = null;
		if (data != null && !data.isEmpty()) {
			for (Upgrade entity : data) {
				if (entity.name.equals(name)
						&& Math.abs(entity.value) > Math.abs(cur_value)) {
					if (nextEntity == null) {
						nextEntity = entity;
					} else {
						if (Math.abs(nextEntity.value) > Math
								.abs(entity.value)) {
							nextEntity = entity;
						}
					}
				}
			}
		}
		callback.onCostTextSet(tv, (nextEntity != null ? nextEntity.cost : 0),
				R.string.upgrade);

		tv.setVisibility(nextEntity == null ? View.INVISIBLE : View.VISIBLE);
		tv.setTag(nextEntity);
	}

	@Override
	public void onClick(View v) {
		// Null means no further upgrade was found for this button's stat.
		final Upgrade nextEntity = (Upgrade) v.getTag();
		if (cur_role != null && nextEntity != null) {
			// The stat changes only if the gold was deducted, and it takes the upgrade's target
			// value rather than an increment: hp 100 buying the 150 row becomes 150.
			if (callback.onGoldDecrease(nextEntity.cost)) {
				switch (v.getId()) {
				case R.id.btnUpgradeHp:
					cur_role.hp = nextEntity.value;
					break;
				case R.id.btnUpgradeMp:
					cur_role.mp = nextEntity.value;
					break;
				case R.id.btnUpgradeAtk:
					cur_role.attack = nextEntity.value;
					break;
				case R.id.btnUpgradeDef:
					cur_role.defense = nextEntity.value;
					break;
				case R.id.btnUpgradeMov:
					cur_role.speed = nextEntity.value;
					break;
				}
				updatePropertyProgress();
				callback.onRoleUpdate();
			}
		}
	}
}
