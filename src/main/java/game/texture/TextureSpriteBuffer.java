/*
 * Indexes frame configs by filename and action configs by name, and builds a fresh Action of the
 * configured subclass on each request. It answers FrameInterface lookups from those configs and
 * from the inherited TexturePackerBuffer rects and bitmaps. Every Action built here is wired back
 * to this buffer for frame data and receives the pooled config entity itself.
 */
package game.texture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import db.role.Frame;

import hfg.content.TexturePackerBuffer;

import java.util.ArrayList;
import java.util.HashMap;

/** 精灵序列帧缓存 */
final class TextureSpriteBuffer extends TexturePackerBuffer implements FrameInterface
{
	private final HashMap<String, Frame> framePool = new HashMap<String, Frame>();

	private final HashMap<String, db.role.Action> actionPool = new HashMap<String, db.role.Action>();

	/**
	 * On duplicate filenames or names, the later entry replaces the earlier one.
	 */
	public TextureSpriteBuffer(ArrayList<Frame> frames, ArrayList<db.role.Action> actions)
	{
		// 初始化数值池
		for (Frame entity : frames)
			this.framePool.put(entity.filename, entity);

		for (db.role.Action entity : actions)
			this.actionPool.put(entity.name, entity);
	}

	/**
	 * @return true 包含action_name组的动作数值
	 */
	public boolean hasAction(String action_name)
	{
		return this.actionPool.containsKey(action_name);
	}

	/** 按动作类型生成新的Action实例 */
	public Action getAction(String action_name)
	{
		final db.role.Action entity = this.actionPool.get(action_name);

		/* Action状态可变，每次生成新实例 */
		final Action action;

		if (entity != null)
		{
			String type = entity.action_type;

			// action_type is matched ignoring case, and any unmatched type becomes
			// ActionLandRepeat.
			if (type.equalsIgnoreCase("ActionFall"))
				action = new ActionFall(entity);

			else if (type.equalsIgnoreCase("ActionRise"))
				action = new ActionRise(entity);

			else if (type.equalsIgnoreCase("ActionAirOnce"))
				action = new ActionAirOnce(entity);

			else if (type.equalsIgnoreCase("ActionAirRepeat"))
				action = new ActionAirRepeat(entity);

			else if (type.equalsIgnoreCase("ActionLandOnce"))
				action = new ActionLandOnce(entity);

			else if (type.equalsIgnoreCase("ActionLandDead"))
				action = new ActionLandDead(entity);

			else
				action = new ActionLandRepeat(entity);

			action.setFrameInterface(this);
		}
		else action = null;

		return action;
	}

	/** 动作序列帧的Frame实例 */
	public Frame getFrame(String frame_name)
	{
		// A frame with no config but with a packed rect gets a default built on each call and
		// never pooled. Example: a 64x48 image yields stay 1, center_x 32, and center_y and foot_y
		// of 24. When neither exists, the pool lookup returns null.
		if (!this.framePool.containsKey(frame_name) && hasRect(frame_name))
		{
			/* 无帧配置时，按图片尺寸生成默认帧 */
			Rect rect = getRect(frame_name);

			Frame frame = new Frame();

			frame.filename = frame_name;
			frame.stay = 1;
			frame.center_x = rect.width() / 2;

			frame.center_y = frame.foot_y = rect.height() / 2;

			return frame;
		}

		return this.framePool.get(frame_name);
	}

	/** Rect获取接口 */
	public Rect getFrameRect(String frame_name)
	{
		return getRect(frame_name);
	}

	/** Bitmap获取接口 */
	public Bitmap getFrameBimap(String frame_name)
	{
		return getBitmap(frame_name);
	}
}
