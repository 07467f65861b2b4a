/*
 * A falling action. Each update adds GRAVITY to speed_y, capped at 30, so from 0 it reaches 5, 10
 * and on to 30 after six updates. adjustSpritePosition clamps the foot to the land line captured
 * at construction, and draw reports onActionEnd once the foot is on it.
 */
package game.texture;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

/** 直线坠落，落在地面上方 */
public final class ActionFall extends Action
{
	private final int land_y;

	ActionFall(db.role.Action config)
	{
		super(config);

		this.land_y = TextureStage.getInstance().getLandY();
	}

	protected boolean isRepeat()
	{
		return false;
	}

	@Override
	public boolean isLandConstraint()
	{
		return false;
	}

	/*==========================================动作实现方法==========================================*/

	public void adjustSpritePosition(PointF pFoot)
	{
		super.adjustSpritePosition(pFoot);

		// 落地限制
		pFoot.y = Math.min(pFoot.y, land_y);
	}

	/** 计算下坠中的速度值，重力加速度使速度渐变 */
	public void update()
	{
		super.update();

		// 最大坠落速度
		this.speed_y = Math.min(30, speed_y + GRAVITY);
	}

	/** 动作下落至地面时，回调动作结束 */
	public void draw(Canvas canvas, PointF pFoot, Rect camera_rect)
	{
		super.draw(canvas, pFoot, camera_rect);

		if (actionListener != null && pFoot.y >= land_y)
			actionListener.onActionEnd(this, config.next_action);
	}
}
