/*
 * List adapter that shows every Skill of the current player with its icon, cool-down and MP cost,
 * plus preview and unlock buttons. updatePlayer loads the rows from the player's own database file
 * and keeps the DAO for later writes; getCount stays zero until then. Both buttons of each row
 * carry the row's Skill as their tag and share one listener. That listener previews unlocked
 * skills or buys locked ones.
 */
package app.dojo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import db.DbFactory;
import db.core.Player;
import db.role.Skill;

import game.texture.TextureUICache;

import hfg.orm.SQLiteDao;

import indie.hfg.blade.R;

import java.util.ArrayList;

final class SkillAdapter extends BaseAdapter {
	
	private ArrayList<Skill> data;
	
	private final LayoutInflater inflater;
	
	private final DojoCallback callback; 
	
	/**
	 * Kept from updatePlayer so an unlock can be written back to the same database.
	 */
	private SQLiteDao<Skill> skillDao;
	
	public SkillAdapter(Context context , DojoCallback callback) {
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;
	}
	
	public void updatePlayer(Player role){
		skillDao = DbFactory.getInstance().getRoleDbORM(Skill.class, 
				role.name + ".db");
		
		data = skillDao.query(null, null, null, null, null);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Skill getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener onBtnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Skill entity = (Skill)v.getTag();
			if(entity != null){
				switch(v.getId()){
				case R.id.btnPreview:
					callback.onActionsPreview(entity.actions);
					break;
				case R.id.btnUnlock:
					// The skill is marked unlocked and saved only if the gold charge succeeds.
					// notifyDataSetChanged then rebuilds the rows, so preview appears and unlock
					// disappears.
					if(callback.onGoldDecrease(entity.price)){
						entity.unlock = true;
						skillDao.updateEntity(entity);
						notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; every field and tag below is set again, so no
		// stale Skill survives from an earlier position.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_skill, null);
		}
		
		final Skill entity = data.get(position);
		if(entity != null){
			ImageView imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
			imgIcon.setImageBitmap(TextureUICache.getInstance().getBitmap(entity.icon));
			TextView txtName = (TextView)convertView.findViewById(R.id.txtName);
			txtName.setText(entity.name);
			TextView txtInfo = (TextView)convertView.findViewById(R.id.txtInfo);
			// Cool-down is divided by 30 with integer division, so a value of 75 shows as 2s.
			txtInfo.setText(
					new StringBuilder()
					.append("cool down ")
					.append(entity.cool_down / 30)
					.append("s")
					.append("\r\n")
					.append("mp -")
					.append(entity.mp_cost)
					.toString()
			);
			
			Button btnPreview = (Button)convertView.findViewById(R.id.btnPreview);
			btnPreview.setTag(entity);
			btnPreview.setOnClickListener(onBtnClick );
			btnPreview.setVisibility(entity.unlock ? View.VISIBLE : View.GONE);
			
			Button btnUnlock = (Button)convertView.findViewById(R.id.btnUnlock);
			if(callback != null){
				callback.onCostTextSet(btnUnlock , entity.price , R.string.unlock);
			}
			btnUnlock.setTag(entity);
			btnUnlock.setOnClickListener(onBtnClick);
			// Preview and unlock visibility are opposite, so each row shows exactly one of the two
			// buttons.
			btnUnlock.setVisibility(entity.unlock ? View.GONE : View.VISIBLE);
		}
		
		return convertView;
	}

}
