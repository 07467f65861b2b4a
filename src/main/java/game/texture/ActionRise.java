/*
 * An upward launch. speed_y keeps the configured value if it is negative and is otherwise set to
 * -28. Each update adds GRAVITY, capped at 0, giving -23, -18, -13, -8, -3, 0. draw reports
 * onActionEnd only when the last frame has played and the upward speed is gone.
 */
package game.texture;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

public final class ActionRise extends Action
{
	ActionRise(db.role.Action config)
	{
		super(config);

		// 修正初速度，不向上时使用默认值
		if (this.speed_y >= 0)
			this.speed_y = -28;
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

	/** 重力减缓上升速度，最低减至零 */
	public void update()
	{
		super.update();

		this.speed_y = Math.min(0, speed_y + GRAVITY);
	}

	/** 动作上升至最高点时，回调动作结束 */
	public void draw(Canvas canvas, PointF pFoot, Rect camera_rect)
	{
		super.draw(canvas, pFoot, camera_rect);

		// 上升至空中最高点
		if (actionListener != null && isLastFrame() && speed_y >= 0)
			actionListener.onActionEnd(this, config.next_action);
	}
}
