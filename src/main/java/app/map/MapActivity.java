/*
 * Main map screen: it shows the stage map, a stage info panel and the door animation layer that
 * leads into battle or the dojo. Stage rows from the core database feed MapView and set the global
 * stage count, and tapping a stage point opens or hides the panel. Each resume refreshes volume,
 * gold and the player thumbnail, resets the door layer and focuses the map on the saved stage
 * progress. Confirming exit on back releases music, sound and texture caches before the activity
 * finishes.
 */
package app.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.SettingActivity;
import app.battle.BattleActivity;
import app.dojo.DojoActivity;

import db.DbFactory;
import db.core.Stage;

import game.texture.TextureSpriteCache;
import game.texture.TextureStage;
import game.texture.TextureUICache;

import hfg.content.AssetLoader;
import hfg.orm.SQLiteDao;
import hfg.sound.BgmPlayer;
import hfg.sound.SoundPlayer;
import hfg.util.PreferenceUtil;

import indie.hfg.blade.AppMacros;
import indie.hfg.blade.BaseActivity;
import indie.hfg.blade.R;

import java.util.ArrayList;

public final class MapActivity extends BaseActivity implements View.OnClickListener {
	
	private StageInfoLayout panel;
	
	private SceneAccessLayout doorLayer;
	
	private MapView mapView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		findViewById(R.id.btnDojo);
		findViewById(R.id.btnSetting);
		
		panel = new StageInfoLayout(findViewById(R.id.layoutStage));
		
		doorLayer = new SceneAccessLayout(findViewById(R.id.layoutAnimationDoor));
		// Battle and dojo activities are launched from these callbacks rather than directly from
		// the click handlers.
		doorLayer.setSceneAccessCallback(new SceneAccessLayout.SceneAccessInterface(){
			@Override
			public void afterStageInitialized() {
				startActivity(new Intent(getApplicationContext() , BattleActivity.class));
			}
			@Override
			public void afterDojoInitialized() {
				startActivity(new Intent(getApplicationContext() , DojoActivity.class));
			}
			@Override
			public void onTipDisplay(String text) {
				showTipToast(text);
			}
		});
		
		mapView = (MapView)findViewById(R.id.mapView);
		mapView.setOnMapClickCallBack(new MapView.OnMapClickCallBack(){
			@Override
			public void onStageSelect(Stage entity) {
				if(entity != null){
					panel.bindByStageEntity(entity);
					panel.display();
				}else if(panel.isVisible()){
					panel.disappear();
				}
			}
		});
		SQLiteDao<Stage> stageDao = DbFactory.getInstance().getCoreDbORM(Stage.class);
		if(stageDao != null){
			ArrayList<Stage> data = stageDao.query(null, null, null, null, null);
			// The global stage count is set only when the core DAO is available; otherwise the map
			// gets no stage points.
			AppMacros.STAGE_CNT = data.size();
			mapView.importStageData(data);
		}
		
		showBanner(5);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		updateGameVolumn();
		updateGoldDisplay();

		// Progress defaults to 0, so a fresh save focuses on the first stage and shows only that
		// point unlocked.
		mapView.updateFocusPoint(PreferenceUtil.getInt("stage_progress", 0));
		doorLayer.reset();
		initPlayer();
		if(AppMacros.PLAYER != null && !TextUtils.isEmpty(AppMacros.PLAYER.name)){
			ImageView imgThumb = (ImageView)findViewById(R.id.imgThumb);
			imgThumb.setImageBitmap(
					AssetLoader.getBitmap(getAssets(), AppMacros.PLAYER.name + "_thumb.png")
			);
		}
	}
	
	@Override
	protected boolean onBackKeyEvent() {
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(R.string.exit_notice)
		.setNegativeButton(R.string.cancel, null)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BgmPlayer.getInstance().release();
				SoundPlayer.getInstance().release();
				TextureUICache.getInstance().release();
				TextureSpriteCache.getInstance().release();
				// The stage texture is released only when isStageCached reports a cached stage.
				if(TextureStage.isStageCached()){
					TextureStage.getInstance().release();
				}
				MapActivity.this.finish();
			}
		})
		.show();
		
		// Returns true in every case; the activity closes only through the dialog's confirm
		// button.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnStageAccess:
			panel.disappear();
			// The Stage comes from the button's tag; with no tag the panel just closes and no
			// scene starts.
			final Stage stage = (Stage)v.getTag();
			if(stage != null){
				doorLayer.accessStageScene(stage);
			}
			break;
		case R.id.btnDojo:
			doorLayer.accessDojoScene();
			break;
		case R.id.btnSetting:
			startActivity(
					new Intent(getApplicationContext() , SettingActivity.class)
			);
			break;
		}
	}
}
