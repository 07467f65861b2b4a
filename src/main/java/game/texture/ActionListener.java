package game.texture;

import org.json.JSONObject;

/** 精灵动作侦听器 */
public interface ActionListener
{
	/**
	 * 动作到达攻击属性中定义的打断帧
	 * @param action 当前动作对象
	 */
	void onActionBreak(Action action);

	/**
	 * 动作结束播放
	 * @param action 当前动作对象
	 * @param next_action 动作结束后的下一个动作
	 */
	void onActionEnd(Action action, String next_action);

	/**
	 * 动作到达爆发攻击的触发帧
	 * @param action 当前动作对象
	 * @param blast 爆发攻击属性
	 */
	void onActionTrigger(Action action, JSONObject blast);
}
