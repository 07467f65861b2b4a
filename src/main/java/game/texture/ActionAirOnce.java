/*
 * A non-looping airborne action with no ground snap. Once the last frame's stay has elapsed, every
 * draw reports onActionEnd with the configured next action after rendering.
 */
package game.texture;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public final class ActionAirOnce extends Action
{
	ActionAirOnce(db.role.Action config)
	{
		super(config);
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

	/** 播放到最后一帧时，回调动作结束 */
	public void draw(Canvas canvas, PointF pFoot, Rect camera_rect)
	{
		super.draw(canvas, pFoot, camera_rect);

		if (actionListener != null && isLastFrame())
			actionListener.onActionEnd(this, config.next_action);
	}
}
