/*
 * Name-keyed lookups of frame config, packed rect and bitmap, which Action uses for timing,
 * geometry and drawing.
 */
package game.texture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import db.role.Frame;

interface FrameInterface
{
	/** Frame获取接口 */
	Frame getFrame(String frame_name);

	/** Rect取得接口，用于获取精灵帧的矩形区域 */
	Rect getFrameRect(String frame_name);

	/** Bitmap取得接口，用于获取精灵图片 */
	Bitmap getFrameBimap(String frame_name);
}
