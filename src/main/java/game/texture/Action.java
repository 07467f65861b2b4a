/*
 * Base class for a sprite action. It steps through a named frame sequence, moves a foot anchor by
 * its speeds, draws the current frame mirrored by facing and optionally tinted, and reports frame,
 * body and hit rectangles. adjustSpritePosition, update and draw all work on the same foot point
 * and read cur_frame_idx and frame_step, which only update advances. Frame data, sizes and bitmaps
 * come through the FrameInterface given to setFrameInterface, and every frame lookup uses it.
 * Subclasses decide looping and ground snapping, and most of them raise onActionEnd from draw.
 */
package game.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import db.role.Frame;

import hfg.sound.SoundPlayer;

import org.json.JSONObject;

public abstract class Action
{
	/**纵向重力*/
	protected static final int GRAVITY = 5;

	/**
	 * Config entity this action reads. setNextAction writes into it, so the change is seen by
	 * every Action built from the same entity.
	 */
	final db.role.Action config;

	/**
	 * Supplies Frame data, frame rects and bitmaps by frame name. It is null until
	 * setFrameInterface is called, and every frame lookup dereferences it.
	 */
	private FrameInterface frameInterface;

	protected ActionListener actionListener;

	private final Matrix matrix = new Matrix();

	/**
	 * Frame names in play order, indexed by cur_frame_idx. A null or empty array makes
	 * adjustSpritePosition, update and draw return without doing anything.
	 */
	final String[] frames;

	/**
	 * May be null, which setDamage, update, isAttacking and isBreakArchived check before reading
	 * it.
	 */
	final JSONObject attack_params;

	/**
	 * Blast settings. When this is non-null, update fires onActionTrigger at the frame index
	 * stored under "frame". If that key is missing it fires at frame 0, because optInt then yields
	 * 0.
	 */
	final JSONObject blast_params;

	/**
	 * Facing, +1 or -1. It scales horizontal speed and frame offsets, and it selects mirroring in
	 * draw and in the rect methods.
	 */
	protected int direction = 1;

	protected int cur_frame_idx;

	/**
	 * Count of update ticks spent on the current frame, compared against that frame's stay.
	 */
	protected int frame_step;

	/**
	 * ARGB tint for hit flashes; 0 draws the bitmap untinted.
	 */
	private int hitted_color;

	/**
	 * Horizontal speed along the facing, applied on each adjustSpritePosition call. speed_y is
	 * added to y directly, so negative values move the sprite up.
	 */
	public float speed_x;

	public float speed_y;

	/**
	 * Set by setDamage; it is 0 when the action has no damage_rate.
	 */
	float damage;

	Action(db.role.Action config)
	{
		this.config = config;

		this.frames = config.getFrames();
		this.attack_params = config.getAttackParams();
		this.blast_params = config.getBlastParams();

		this.speed_x = config.speed_x;
		this.speed_y = config.speed_y;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two actions are equal when both have the same facing and equal configs; the instanceof
		// test already rejects null.
		return (o != null && o instanceof Action) &&
				((Action) o).direction == direction &&
				((Action) o).config.equals(config);
	}

	/** 获取配置的下一个动作 */
	public final String getNextAction()
	{
		return config.next_action;
	}

	/** 设置下一个动作，此函数本身应用于当前动作被侦听onActionEnd时使用 */
	public final void setNextAction(String next_action)
	{
		this.config.next_action = next_action;
	}

	public final String getName()
	{
		return config.name;
	}

	public final int getHitType()
	{
		// optInt yields 0 when the key is absent.
		return attack_params.optInt("hit_type");
	}

	public final int getHitDirection()
	{
		return attack_params.optInt("hit_direction");
	}

	public final int getHitResult()
	{
		return attack_params.optInt("hit_result");
	}

	public final float getDamage()
	{
		return damage;
	}

	public final void setDamage(int attack)
	{
		// 若无攻击属性，则攻击力为零
		if (attack_params == null || !attack_params.has("damage_rate"))
			damage = 0;

		// 有定义攻击属性配置，则影响取得动作的攻击力
		else
		{
			// Example: attack 50 with a damage_rate of 1.5 gives damage 75.
			final float rate = (float) attack_params.optDouble("damage_rate");

			damage = attack * rate;
		}
	}

	/** 获取朝向，正负1 */
	public final int getDirection()
	{
		return direction;
	}

	public final void setDirection(int direction)
	{
		// A turn_back action faces opposite to the requested side, so setDirection(1) stores -1.
		this.direction = (config.turn_back ? -direction : direction);
	}

	public final void setHittedColor(int color)
	{
		hitted_color = color;
	}

	public void setFrameInterface(FrameInterface frame_interface)
	{
		this.frameInterface = frame_interface;
	}

	public final void setActionListener(ActionListener listener)
	{
		this.actionListener = listener;
	}

	public final void reset()
	{
		// Restarts from the first frame, so the next update replays the start sound and the
		// frame-0 callbacks.
		this.cur_frame_idx = 0;
		this.frame_step = 0;
	}

	/** 暂停一个帧 */
	public final void delay()
	{
		// Steps back one frame index. If already at index 0, it instead trims one tick from
		// frame_step, never going below 0, so the first frame lingers.
		cur_frame_idx--;

		if (cur_frame_idx < 0)
		{
			this.frame_step = Math.max(0, frame_step - 1);
			this.cur_frame_idx = 0;
		}
	}

	/**
	 * 通过速度调整精灵位置
	 * @param point_foot 锚点是脚底的精灵坐标点
	 */
	public void adjustSpritePosition(final PointF point_foot)
	{
		if (frames == null || frames.length == 0)
			return;

		// 每帧首次更新时，应用该帧的偏移量
		if (frame_step == 0)
		{
			// The frame offset is applied only while frame_step is 0, so it counts once per frame
			// when called before update ticks. The offset is mirrored by direction.
			final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

			if (frame != null && frame.offset_x != 0)
				point_foot.x += direction * frame.offset_x;
		}

		// 按速度移动
		point_foot.offset(direction * speed_x, speed_y);

		// Ground-bound actions snap y to the stage's land line after the speed step.
		if (isLandConstraint())
			point_foot.y = TextureStage.getInstance().getLandY();
	}

	/** 进行动作循环，播放音效，能够多次调用，是动作的进度表 */
	public void update()
	{
		if (frames == null || frames.length == 0)
			return;

		// 播放序列首帧到达时，播放音效
		if (cur_frame_idx == 0 && frame_step == 0)
		{
			// The sound plays whenever both counters are 0: at the start and on each loop restart
			// of a repeating action.
			if (config.sound != null && config.sound.length() > 0)
				SoundPlayer.getInstance().playSound(config.sound);
		}

		// 每帧首次更新时，检查动作属性
		if (frame_step == 0 && actionListener != null)
		{
			// 到达攻击属性中定义的打断帧
			if (attack_params != null && attack_params.has("break") &&
					cur_frame_idx == attack_params.optInt("break"))
				actionListener.onActionBreak(this);

			// 到达爆发攻击的触发帧
			if (blast_params != null && cur_frame_idx == blast_params.optInt("frame"))
				actionListener.onActionTrigger(this, blast_params);
		}

		// 若帧停留时间足够，则更新至下一帧
		if (++frame_step >= getCurFrameStay())
		{
			// The break and blast checks above run only on a frame's first tick, because
			// frame_step is incremented afterwards. Each frame lasts stay ticks: with a stay of 3,
			// frame_step counts 1, 2, 3, and the third call moves to the next index with
			// frame_step reset to 0. Past the end, repeating actions restart at 0. Other actions
			// stay on the last index without resetting frame_step, which keeps isLastFrame true.
			if (++cur_frame_idx >= frames.length)
			{
				/* 若属性为重复，则使用首帧，否则冻结末帧 */
				if (isRepeat())
					cur_frame_idx = frame_step = 0;
				else
					cur_frame_idx = Math.min(cur_frame_idx, frames.length - 1);
			}
			else frame_step = 0;
		}
	}

	/** 绘制 */
	public void draw(final Canvas canvas, final PointF pFoot, final Rect camera_rect)
	{
		// Nothing is drawn when the frame's placed rect is missing or misses the camera rect.
		if (frames == null || frames.length == 0 || !this.inCameraRect(pFoot, camera_rect))
			return;

		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);
		final Bitmap bitmap = frameInterface.getFrameBimap(frames[cur_frame_idx]);

		if (frame != null && bitmap != null)
		{
			matrix.reset();

			if (direction < 0)
				matrix.setScale(-1, 1);

			// With mirroring, x maps to -x plus the translation, so pixel column center_x lands on
			// pFoot.x for either facing. Example: center_x 20 and foot x 100 give a left edge of
			// 80 facing right; facing left, column 20 maps to -20+120=100. Row foot_y lands on
			// pFoot.y.
			matrix.postTranslate(pFoot.x - direction * frame.center_x,
					pFoot.y - frame.foot_y);
			// Converts world coordinates to canvas coordinates relative to the camera's top-left
			// corner.
			matrix.postTranslate(-camera_rect.left, -camera_rect.top);

			// 正常绘制
			if (hitted_color == 0)
			{
				canvas.drawBitmap(bitmap, matrix, null);
			}
			// 受击着色
			else
			{
				final Bitmap bitmap_temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
				final Canvas canvas_temp = new Canvas(bitmap_temp);

				canvas_temp.drawBitmap(bitmap, 0, 0, null);
				// SRC_IN keeps the frame's alpha but replaces its colour, so a solid silhouette in
				// hitted_color is drawn through the same matrix.
				canvas_temp.drawColor(hitted_color, PorterDuff.Mode.SRC_IN);

				canvas.drawBitmap(bitmap_temp, matrix, null);
			}
		}
	}

	/*================================================================================================================*/
	/*================================================================================================================*/

	/**
	 * 动作是否已播放到最后一帧的末尾
	 * @return true 动作完毕
	 */
	protected final boolean isLastFrame()
	{
		// Example: with a stay of 2 on the last of 4 frames, this is true once cur_frame_idx is 3
		// and frame_step has reached 2. For non-repeating actions update leaves both values there,
		// so it stays true on later ticks.
		return cur_frame_idx >= frames.length - 1 && frame_step >= getCurFrameStay();
	}

	/** 获取攻击属性，此动作是否有造成伤害 */
	public final boolean isAttacking()
	{
		return attack_params != null && attack_params.has("damage_rate");
	}

	/** 获取碰撞属性，此帧能否给对方造成伤害 */
	public final boolean isHitting()
	{
		// True when the current frame defines a non-empty hit_rect.
		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		return frame != null && frame.hit_rect != null && frame.hit_rect.length() > 0;
	}

	/** 获取是否已达打断帧 */
	public final boolean isBreakArchived()
	{
		// Unlike update's break callback, which fires once at the break index, this stays true at
		// every later frame.
		return attack_params != null && attack_params.has("break") &&
				cur_frame_idx >= attack_params.optInt("break");
	}

	/**
	 * 动作精灵在摄像机的矩形视区
	 * @param foot 指定的锚点，为动作精灵要被绘制的位置
	 */
	public final boolean inCameraRect(PointF foot, Rect rect_camera)
	{
		final RectF rf = getCurFrameRect(foot);

		// A null frame rect counts as outside the camera.
		return rf != null && RectF.intersects(new RectF(rect_camera), rf);
	}

	/*================================================================================================================*/
	/*================================================================================================================*/

	/**
	 * 获取当前帧精灵的矩形区域
	 * @param pFoot 锚点是脚底的精灵坐标点
	 */
	public final RectF getCurFrameRect(final PointF pFoot)
	{
		final Rect rect = frameInterface.getFrameRect(frames[cur_frame_idx]);
		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		if (rect == null || frame == null)
			return null;

		final RectF rf = new RectF(rect);
		// Facing left, the bitmap is mirrored, so the left edge sits width minus center_x to the
		// left of the foot. Example: width 60, center_x 20 and foot x 100 span 80..140 facing
		// right and 60..120 facing left.
		final float x = pFoot.x - (direction > 0 ? frame.center_x : rect.width() - frame.center_x);
		final float y = pFoot.y - frame.foot_y;

		rf.offsetTo(x, y);

		return rf;
	}

	/**
	 * 获取当前帧身体矩形区域
	 * @param pFoot 锚点是脚底原点，的精灵坐标点
	 */
	public final RectF getCurBodyRect(final PointF pFoot)
	{
		/* 在原始Hitbox的基础上，进行移动 */

		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		if (frame == null)
			return null;

		final Rect body_rect = frame.getBodyRect();

		if (body_rect == null)
			return null;

		final RectF hit_rect = new RectF(body_rect);

		// 移动至脚底 | 移动至中心点 | 移动至Hitbox角点，即左上角
		final float x = pFoot.x - body_rect.width() / 2;
		// The body box is centred horizontally on the foot and vertically at center_y's height. It
		// ignores the stored rect's own origin and the facing, and halves are integer divisions.
		// Example: a 40x80 box, foot (100,300), foot_y 90 and center_y 50 give x 80 and y
		// 300-40-40=220.
		final float y = pFoot.y - (frame.foot_y - frame.center_y) - body_rect.height() / 2;

		hit_rect.offsetTo(x, y);

		return hit_rect;
	}

	/**
	 * 获取当前帧碰撞矩形区域
	 * @param pFoot 锚点是脚底原点，的精灵坐标点
	 */
	public final RectF getCurHitRect(final PointF pFoot)
	{
		/* 在原始Hitbox的基础上，镜像翻转 + 移动至脚底 */

		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		if (frame == null)
			return null;

		final Rect hit_rect = frame.getHitRect();

		if (hit_rect == null)
			return null;

		final RectF rf = new RectF(hit_rect);

		// 移动至脚底 | 移动至中心点 | 移动至Hitbox角点，即左上角
		float x = pFoot.x;

		// 朝向为负时，碰撞矩形按中心点镜像
		if (direction > 0)
			x += hit_rect.left - frame.center_x;
		else
			x -= hit_rect.right - frame.center_x;

		// Example: a hit rect spanning 30..70 with top 10, center_x 20, foot_y 90 and foot
		// (100,300). Facing right, x is 110 and the rect spans 110..150. Facing left, x is
		// 100-50=50 and it spans 50..90, the mirror about the foot. In both cases y is 300-80=220.
		final float y = pFoot.y - (frame.foot_y - hit_rect.top);

		rf.offsetTo(x, y);

		return rf;
	}

	public final int getFrameFootY()
	{
		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		return frame != null ? frame.foot_y : 0;
	}

	public final int getDistanceFromFootToCenter()
	{
		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		// 距离为负值
		return frame != null ? frame.center_y - frame.foot_y : 0;
	}

	/*================================================================================================================*/
	/*================================================================================================================*/

	/**
	 * 获取当前帧的停留时间
	 * @return 此帧需要停留的更新次数，无帧配置时为1
	 */
	protected final int getCurFrameStay()
	{
		final Frame frame = frameInterface.getFrame(frames[cur_frame_idx]);

		return frame != null ? frame.stay : 1;
	}

	/** 是否约束在地面上，动作精灵不会表现得悬空 */
	public abstract boolean isLandConstraint();

	/** 是否循环播放，播放完末帧后回到首帧 */
	protected abstract boolean isRepeat();
}
