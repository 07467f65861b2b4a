/*
 * Training scene with no enemies: it shows the stage, an optional player, and the effects and
 * flights the player spawns. Its listener routes each new sprite into a group by type, and
 * removals are applied in onDrawAfater after the frame has been drawn. setPlayer and removePlayer
 * swap the player that update and draw use.
 */
package game.logic;

import android.graphics.Canvas;

import game.texture.TextureStage;

import hfg.graphic.ScaleLayer;

/**
 * 练功房
 */
public final class SceneDojo extends ScaleLayer {
	
	private final SpEffectGroup effectGroup;
	private final SpFlightGroup flightGroup;
	private SpPlayer player;
	
	public SceneDojo(float view_width, float view_height) {
		// The virtual height is fixed at 320 and the width keeps the view's aspect ratio; for
		// example a 1280x720 view gives a width of 568 and a scale of 2.25.
		super((int) (view_width * 320.0f / view_height), 320, view_height / 320.0f);
		
		effectGroup = new SpEffectGroup();
		flightGroup = new SpFlightGroup();
		// The camera starts horizontally centred on the stage, at the top.
		camera_rect.offsetTo(TextureStage.getInstance().getWidth() / 2 - camera_rect.width() / 2, 0);
	}

	@Override
	public void onSpritesUpdate() {
		// player is null after removePlayer, until setPlayer is called again.
		if(player != null)
			player.update();
		effectGroup.update();
		flightGroup.update();
	}

	@Override
	public void onSpritesDraw(Canvas canvas) {
		TextureStage.getInstance().draw(canvas, camera_rect);
		if(player != null)
			player.draw(canvas, camera_rect);
		effectGroup.draw(canvas, camera_rect);
		flightGroup.draw(canvas, camera_rect);
	}

	@Override
	protected void onDrawAfater() {
		effectGroup.cleanDeleted();
		flightGroup.cleanDeleted();
	}
	
	/**
	 * Each added sprite gets this listener, so sprites it spawns are routed here too; types other
	 * than SpEffect and SpFlight are ignored.
	 */
	private final SceneListener sceneListener = new SceneListener(){
		public void addSprite(Sprite sp) {
			if(sp == null) {
				return;
			}
			sp.setSceneListener(this);
			//角色所召唤或制造的无敌人相关的东西
			if(sp instanceof SpEffect) {
				effectGroup.addSprite((SpEffect) sp);
			} else if(sp instanceof SpFlight) {
				flightGroup.addSprite((SpFlight) sp);
			}
		}
		
		public void removeSprite(Sprite sp) {
			if(sp == null) {
				return;
			}
			if(sp instanceof SpEffect) {
				effectGroup.delSprite((SpEffect) sp);
			} else if(sp instanceof SpFlight) {
				flightGroup.delSprite((SpFlight) sp);
			}
		}};

	public synchronized void removePlayer() {
		player = null;
	}
	
	public synchronized void setPlayer(SpPlayer p) {
		player = p;
		// Giving the player this listener is what lets its spawned effects and flights join the
		// groups.
		player.setSceneListener(sceneListener);
	}
}
