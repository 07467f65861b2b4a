/*
 * Header above the dojo list that shows the player's combo level as a star bar and offers combo
 * preview and upgrade. updatePlayer hands the player to CapabilityLayout, loads every Combo row
 * from the player's own database file and then calls updateComboLv. updateComboLv picks the
 * current and next combo and stores them as button tags. onClick reads those tags back, so
 * updatePlayer must run before a click can act.
 */
package app.dojo;

import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import db.DbFactory;
import db.core.Player;
import db.role.Combo;

import hfg.BaseLayout;
import hfg.orm.SQLiteDao;

import indie.hfg.blade.R;

import java.util.ArrayList;

final class ListHeadLayout extends BaseLayout implements View.OnClickListener {
	
	/**
	 * All Combo rows of the player's database, in query order; the last one sets the bar's
	 * maximum.
	 */
	private ArrayList<Combo> comboList;
	
	private Player player;
	
	private final RatingBar comboLvBar;
	
	private final Button btnPreview , btnUpgrade;
	
	private final DojoCallback callback;
	
	private final CapabilityLayout capabilityLayout;
	
	ListHeadLayout(View rootView , DojoCallback callback){
		super(rootView);
		
		this.callback = callback;
		
		findViewById(R.id.titCombo);
		findViewById(R.id.titSkill);
		comboLvBar = (RatingBar)findViewById(R.id.comboLvBar);
		
		btnPreview = (Button)findViewById(R.id.btnPreview);
		btnPreview.setOnClickListener(this);
			
		btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
		btnUpgrade.setOnClickListener(this);
		
		capabilityLayout = new CapabilityLayout(rootView.findViewById(R.id.tableProperty) , callback);
	}
	
	@Override
	protected void onDisplay() {}
	
	void updatePlayer(Player role){
		this.player = role;
		
		capabilityLayout.updateCapabilty(role);
		
		SQLiteDao<Combo> comboDao = DbFactory.getInstance().getRoleDbORM(Combo.class, 
				role.name + ".db");
		comboList = comboDao.query(null, null, null, null, null);
		
		updateComboLv();
	}

	private void updateComboLv(){
		
		comboLvBar.setStepSize(1F);
		
		// With no combos or no player there is nothing to preview or buy, so both buttons hide and
		// the bar shows a fixed six-star scale.
		if(comboList != null && !comboList.isEmpty() && player != null){
			btnPreview.setVisibility(View.VISIBLE);
			btnUpgrade.setVisibility(View.VISIBLE);
		}else{
			comboLvBar.setMax(6);
			comboLvBar.setNumStars(6);
			comboLvBar.setRating(0F);
			
			btnPreview.setVisibility(View.GONE);
			btnUpgrade.setVisibility(View.GONE);
			return;
		}
		
		Combo maxCombo = null;
		Combo curCombo = null;
		Combo nextCombo = null;
		// One pass finds the entry whose _id equals player.combo_id, the first later entry with a
		// larger _id, and the last entry. Example: ids 1, 2, 3 with combo_id 2 give current 2,
		// next 3 and max 3. If no id matches, current and next stay null, so neither tag carries a
		// combo.
		for(Combo entity : comboList){
			if(entity._id == player.combo_id){
				curCombo = entity;
			}
			
			if(curCombo != null 
			&& nextCombo == null
			&& entity._id > curCombo._id){
				nextCombo = entity;
			}
			
			maxCombo = entity;
		}

		if(maxCombo != null ){
			comboLvBar.setMax(maxCombo.hit_cnt);
			comboLvBar.setNumStars(maxCombo.hit_cnt);
		}
		if(curCombo != null ){
			comboLvBar.setRating(curCombo.hit_cnt);
		}
		
		btnPreview.setTag(curCombo);
		btnUpgrade.setTag(nextCombo);
		// Both buttons were made visible above, so upgrade is hidden again here when there is no
		// higher combo to buy.
		if(nextCombo != null){
			callback.onCostTextSet(btnUpgrade , nextCombo.cost , R.string.upgrade);
		}else{
			btnUpgrade.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Combo combo = (Combo)v.getTag();
		if(combo == null) return;

		switch(v.getId()){
		case R.id.btnPreview:
			callback.onActionsPreview(combo.actions);
			break;
		case R.id.btnUpgrade:
			// The player's combo_id changes only when the gold charge succeeds; the redraw then
			// moves both tags one step forward.
			if(callback.onGoldDecrease(combo.cost)){
				player.combo_id = combo._id;
				updateComboLv();
				callback.onRoleUpdate();
			}
			break;
		}
	}
	
}
