/*
 * Owns the live enemies of a battle. `update` runs each enemy's collision and AI against the
 * player, then tests each attacking enemy against the player's body. `randomNewEnemy` spawns at
 * most one enemy per 20 counted frames, and only while fewer than five are listed. Removal is
 * deferred: `enemyDead` queues an enemy and `cleanDead` later removes it and adds to the defeat
 * count, so the list is never changed mid-loop.
 */
package game.logic;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import db.core.Enemy;

import game.BattleManager;
import game.texture.TextureStage;

import java.util.ArrayList;

import org.json.JSONArray;

final class SpEnemyGroup implements NpcController.AIGroupCallback {
	
	private final ArrayList<SpEnemy> enemies = new ArrayList<SpEnemy>();
	/**
	 * Enemies queued for removal; they stay in `enemies` until `cleanDead` runs.
	 */
	private final ArrayList<SpEnemy> enemiesDel = new ArrayList<SpEnemy>();
	
	/**
	 * Frames since the last spawn attempt; it only advances in frames where the player is
	 * non-null.
	 */
	private int enemy_add_step;
	
	SpEnemyGroup() {
		// Static registration, so the most recently built group answers the NPC controllers'
		// `getEnemyCntBetween` queries.
		NpcController.groupCallback = this;
	}

	void update(SpPlayer player, ArrayList<SpFlight> playerFlights) {
		if (player != null) {
			RectF player_body_rect  = player.getBodyRect();
			RectF player_hit_rect  = player.getHitRect();
			if (enemies != null && enemies.size() > 0) {
				for (SpEnemy enemy : enemies) {
					enemy.update(player_hit_rect, playerFlights);
					// Tested after the enemy's own update in the same pass, so it uses that
					// frame's attack state.
					if (enemy.action.isAttacking() && enemy.isHittingAt(player_body_rect)) {
						player.hitBy(enemy);
					}
				}
			}
			enemy_add_step++;
		}
	}
	
	void draw(Canvas canvas, Rect camera_rect) {
		if ( ! enemies.isEmpty()) {
			for (SpEnemy enemy : enemies) {
				enemy.draw(canvas, camera_rect);
			}
		}
	}
	
	void cleanDead() {
		if ( ! enemiesDel.isEmpty()) {
			// Adds one for each queued entry before removing them.
			BattleManager.getInstance().battleData.defeat_cnt += enemiesDel.size();
			enemies.removeAll(enemiesDel);
			enemiesDel.clear();
		}
	}
	
	void enemyDead(SpEnemy enemy) {
		enemiesDel.add(enemy);
	}
	
	int getCurrentLifeEnemyCount() {
		return enemies.size();
	}
	
	void randomNewEnemy(SpPlayer player, Rect camera_rect, SceneListener sceneListener) {
		if (enemy_add_step >= 20) {
			// The counter resets even when five enemies are already present, so the next spawn
			// attempt waits another 20 frames.
			enemy_add_step = 0;
			if (enemies.size() < 5) {
				SpEnemy enemy = createEnemyByConfig(player);
				if (enemy != null) {
					int direction = player.getCurDirection();
					// With a positive player direction the enemy spawns at the left camera edge,
					// otherwise at the right, and it takes that same direction.
					int x = direction > 0 ? camera_rect.left : camera_rect.right;
					enemy.setPosition(x, TextureStage.getInstance().getLandY());
					enemy.setAction("STAND", direction);
					enemy.setSceneListener(sceneListener);
					// Ids are one above the last listed enemy's id, so they keep rising while the
					// list is non-empty and restart at 0 only when it empties.
					if (enemies.isEmpty())
						enemy.setId(0);
					else {
						enemy.setId(enemies.get(enemies.size() - 1).getId() + 1);
					}
					enemies.add(enemy);
				}
			}
		}
	}
	
	private SpEnemy createEnemyByConfig(SpRole target) {
		SpEnemy result = null;
		if (BattleManager.getInstance().enemies != null && !BattleManager.getInstance().enemies.isEmpty()) {
			Enemy config;
			if (BattleManager.getInstance().enemies.size() == 1) {
				config = BattleManager.getInstance().enemies.get(0);
			}
			else {
				// `Math.random()` lies in [0,1), so with 3 configs the index is 0, 1 or 2.
				int idx = (int) (BattleManager.getInstance().enemies.size() * Math.random());
				config = BattleManager.getInstance().enemies.get(idx);
			}
			if (config != null) {
				JSONArray ai_script = config.getAiScript();
				// Configs without an AI script produce no enemy, and that spawn round is skipped.
				if (ai_script != null) {
					NpcController npcController = new NpcController(ai_script);
					result = new SpEnemy(config, target, npcController);
				}
			}
		}
		return result;
	}

	@Override
	public int getEnemyCntBetween(float minX, float maxX) {
		// Counts only enemies with hp above zero and x strictly inside (minX, maxX); enemies
		// queued but not yet cleaned are excluded by the hp check.
		int cnt = 0;
		for (SpEnemy enemy : enemies) {
			if (enemy != null) {
				if (enemy.property.hp > 0) {
					if (enemy.position.x > minX && enemy.position.x < maxX)
						cnt++;
				}
			}
		}
		return cnt;
	}

}
