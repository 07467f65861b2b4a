/*
 * A ground-snapped action played once. After the last frame's stay elapses, update leaves it
 * frozen on that frame, so each draw reports onActionEnd with the configured next action.
 */
package game.texture;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public final class ActionLandOnce extends Action
{
	ActionLandOnce(db.role.Action config)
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
		return true;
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
