/*
 * Row type for one animation action. The comma-separated frame list and the JSON attack and blast
 * parameters are parsed only when asked for, and each of these getters returns null for empty or
 * malformed text.
 */
package db.role;

import org.json.JSONException;
import org.json.JSONObject;

public final class Action {
	public int _id;
	public String name;
	public String action_type;
	public String frames;
	public int speed_x;
	public int speed_y;
	public String attack_params;
	public String blast_params;
	public String next_action;
	public String sound;
	public boolean turn_back;

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o != null && o instanceof Action) {
			Action a = (Action) o;
			// Two actions are equal only when both id and name match; null and other types compare
			// unequal.
			equal = a._id == this._id && a.name.equals(this.name);
		}
		return equal;
	}

	public String[] getFrames() {
		String[] f = null;
		if (frames != null && frames.length() > 0)
			f = frames.split(",");
		return f;
	}

	public JSONObject getAttackParams() {
		JSONObject jo = null;
		if (attack_params != null && attack_params.length() > 0) {
			try {
				jo = new JSONObject(attack_params);
			} catch (JSONException e) {
			}
		}
		return jo;
	}

	public JSONObject getBlastParams() {
		JSONObject jo = null;
		if (blast_params != null && blast_params.length() > 0) {
			try {
				jo = new JSONObject(blast_params);
			} catch (JSONException e) {
			}
		}
		return jo;
	}
}
