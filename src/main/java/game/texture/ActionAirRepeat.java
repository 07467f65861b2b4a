/*
 * An airborne action that loops its frames and ends by foot height instead of frame count. The
 * land line is read from TextureStage at construction, and each draw with the foot at or below it
 * reports onActionEnd.
 */
package game.texture;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

/** 空中循环播放的动作，落地时结束 */
public final class ActionAirRepeat extends Action
{
	private final int land_y;

	ActionAirRepeat(db.role.Action config)
	{
		super(config);

		this.land_y = TextureStage.getInstance().getLandY();
	}

	protected boolean isRepeat()
	{
		return true;
	}

	@Override
	public boolean isLandConstraint()
	{
		return false;
	}

	/*==========================================动作实现方法==========================================*/

	/** 动作下落至地面时，回调动作结束 */
	public void draw(Canvas canvas, PointF pFoot, Rect camera_rect)
	{
		super.draw(canvas, pFoot, camera_rect);

		if (actionListener != null && pFoot.y >= land_y)
			actionListener.onActionEnd(this, getNextAction());
	}
}
