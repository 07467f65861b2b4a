/*
 * A ground-snapped, looping death action that blinks and then ends. draw renders only when
 * frame_step is even, so frames whose stay exceeds 1 flicker. Once timer.getMillisDuration(),
 * started in the constructor, exceeds 1000, each draw reports onActionEnd.
 */
package game.texture;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import hfg.util.TimeCipher;

/** 地面死亡动作，闪烁一段时间后结束 */
public final class ActionLandDead extends Action
{
	/** 计时器 */
	private final TimeCipher timer = new TimeCipher();

	ActionLandDead(db.role.Action config)
	{
		super(config);

		// 对象创建时，开始定时
		timer.setStartTime();
	}

	protected boolean isRepeat()
	{
		return true;
	}

	public boolean isLandConstraint()
	{
		return true;
	}

	/*==========================================动作实现方法==========================================*/

	/** 死亡效果，持续一段时间后，动作结束 */
	public void draw(Canvas canvas, PointF pFoot, Rect camera_rect)
	{
		if (frame_step % 2 == 0)
			super.draw(canvas, pFoot, camera_rect);

		if (actionListener != null && timer.getMillisDuration() > 1000)
			actionListener.onActionEnd(this, config.next_action);
	}

}
