/*
 * Row type for one animation frame; the hit and body areas are stored as JSON text and turned into
 * Rects when requested.
 */
package db.role;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public final class Frame {
	public int _id;
	public String filename;
	public int offset_x;
	public int stay;
	public int center_x;
	public int center_y;
	public String hit_rect;
	public String body_rect;
	public int foot_y;

	public Rect getHitRect() {
		return getRect(hit_rect);
	}

	public Rect getBodyRect() {
		return getRect(body_rect);
	}

	private Rect getRect(String rect_info) {
		Rect r = null;
		if (rect_info != null && rect_info.length() > 0) {
			try {
				JSONObject jo = new JSONObject(rect_info);
				int left = jo.optInt("x");
				int top = jo.optInt("y");
				int width = jo.optInt("w");
				int height = jo.optInt("h");
				// Missing keys read as 0. For example, {"x":10,"y":20,"w":30,"h":40} gives
				// Rect(10,20,40,60). Null, empty or unparsable text yields null.
				r = new Rect(left, top, left + width, top + height);
			} catch (JSONException e) {
			}
		}
		return r;
	}
}
