/*
 * Battle scene: each update advances the stage, moves the player against items and enemy flights,
 * makes the camera follow the player, then updates enemies against the player and the player's
 * flights. After drawing, queued deletions are flushed and dead enemies removed, then the scene
 * either reports a win or asks the enemy group for new enemies. The listener routes sprites by
 * type and splits flights by owner name.
 */
package game.logic;

import android.graphics.Canvas;

import game.BattleManager;
import game.texture.TextureStage;

import hfg.graphic.ScaleLayer;

/**
 * 战斗场景处理类
 */
public final class SceneStage extends ScaleLayer {
	
	private final SpEnemyGroup enemyGroup;
	private final SpEffectGroup effectGroup;
	private final SpItemGroup itemGroup;
	private final SpFlightGroup enemyFlightGroup;
	private final SpFlightGroup playerFlightGroup;
	private final SpPlayer player;
	
	public SceneStage(float view_width, float view_height, SpPlayer p) {
		super((int) (view_width * 320.0f / view_height), 320, view_height / 320.0f);
		
		enemyGroup = new SpEnemyGroup();
		
		effectGroup = new SpEffectGroup();
		itemGroup = new SpItemGroup();
		enemyFlightGroup = new SpFlightGroup();
		playerFlightGroup = new SpFlightGroup();
		camera_rect.offsetTo(TextureStage.getInstance().getWidth() / 2 - camera_rect.width() / 2, 0);
		// The player starts standing, facing 1, at the camera's centre x on the stage's land line.
		p.setSceneListener(sceneListener);
		p.setAction("STAND", 1);
		p.setPosition(camera_rect.centerX(), TextureStage.getInstance().getLandY());
		player = p;
	}

	/**
	 * Revival restores HP and puts the player back in STAND with the facing it had.
	 */
	public synchronized void revivePlayer() {
		player.property.resetHp();
		player.setAction("STAND", player.getCurDirection());
	}

	@Override
	public void onSpritesUpdate() {
		TextureStage.getInstance().update();
		if(player != null) {
			player.update(itemGroup.getItems(), enemyFlightGroup.getFlights());
			// The camera follows the player after the move, so this frame's draw uses the new
			// view.
			adjustCameraCenterTo((int)player.position.x, (int)player.position.y);
		}
		enemyGroup.update(player, playerFlightGroup.getFlights());
		effectGroup.update();
		itemGroup.update();
		enemyFlightGroup.update();
		playerFlightGroup.update();
	}
	
	@Override
	public void onSpritesDraw(Canvas canvas) {
		TextureStage.getInstance().draw(canvas, camera_rect);
		enemyGroup.draw(canvas, camera_rect);
		player.draw(canvas, camera_rect);
		effectGroup.draw(canvas, camera_rect);
		itemGroup.draw(canvas, camera_rect);
		enemyFlightGroup.draw(canvas, camera_rect);
		playerFlightGroup.draw(canvas, camera_rect);
	}

	@Override
	protected void onDrawAfater() {
		effectGroup.cleanDeleted();
		itemGroup.cleanDeleted();
		enemyFlightGroup.cleanDeleted();
		playerFlightGroup.cleanDeleted();
		enemyGroup.cleanDead();
		final int maxEnemyCnt = TextureStage.getInstance().getEnemyCount();
		// The game is won once defeats reach the stage's enemy count; until then, new enemies are
		// requested while defeats plus living enemies fall short of it. For example, with a count
		// of 10, 6 defeated and 3 alive, 9 < 10, so randomNewEnemy is called.
		if(BattleManager.getInstance().battleData.defeat_cnt >= maxEnemyCnt) {
			BattleManager.getInstance().battleListener.onGameWin();
		} else if(BattleManager.getInstance().battleData.defeat_cnt +
				enemyGroup.getCurrentLifeEnemyCount() < maxEnemyCnt) {
			enemyGroup.randomNewEnemy(player, camera_rect, sceneListener);
		}
	}
	
	private final SceneListener sceneListener = new SceneListener(){
		public void addSprite(Sprite sp) {
			if(sp == null) {
				return;
			}
			sp.setSceneListener(this);
			if(sp instanceof SpEffect) {
				effectGroup.addSprite((SpEffect) sp);
			} else if(sp instanceof SpItem) {
				itemGroup.addSprite((SpItem) sp);
			} else if(sp instanceof SpFlight) {
				// A flight whose name matches the player's belongs to the player; every other
				// flight counts as an enemy's.
				if(sp.name.equals(player.name)) {
					playerFlightGroup.addSprite((SpFlight) sp);
				}else {
					enemyFlightGroup.addSprite((SpFlight) sp);
				}
			}
		}
		
		public void removeSprite(Sprite sp) {
			if(sp == null) {
				return;
			}
			if(sp instanceof SpEffect) {
				effectGroup.delSprite((SpEffect) sp);
			} else if(sp instanceof SpItem) {
				itemGroup.delSprite((SpItem) sp);
			} else if(sp instanceof SpEnemy) {
				// A removed enemy drops its item and is handed to enemyGroup.enemyDead; cleanDead
				// later clears it.
				SpEnemy enemy = (SpEnemy) sp;
				enemy.dropDownItem();
				enemyGroup.enemyDead(enemy);
			} else if(sp instanceof SpFlight) {
				if(sp.name.equals(player.name)) {
					playerFlightGroup.delSprite((SpFlight) sp);
				}else {
					enemyFlightGroup.delSprite((SpFlight) sp);
				}
			}
		}};

	private void adjustCameraCenterTo(int x,int y) {
		final int stage_width = TextureStage.getInstance().getWidth();
		final int stage_height = TextureStage.getInstance().getHeight();
		// The camera is centred on the point and then clamped inside the stage. For example, with
		// a stage 1000 wide, a camera 568 wide and x = 900: 900-284 = 616, capped at 432.
		int left = Math.max(0, Math.min(x - camera_rect.width() / 2, stage_width - camera_rect.width()));
		int top = Math.max(0, Math.min(y - camera_rect.height() / 2, stage_height - camera_rect.height()));
		camera_rect.offsetTo(left, top);
	}
}
