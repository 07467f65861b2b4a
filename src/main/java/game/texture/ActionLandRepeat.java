/*
 * A ground-snapped action that loops its frames and never reports onActionEnd itself.
 */
package game.texture;

/** 地面循环播放的动作 */
public final class ActionLandRepeat extends Action
{
	ActionLandRepeat(db.role.Action config)
	{
		super(config);
	}

	protected boolean isRepeat()
	{
		return true;
	}

	public boolean isLandConstraint()
	{
		return true;
	}
}
