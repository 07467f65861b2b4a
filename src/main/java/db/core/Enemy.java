/*
 * Row type for an enemy; its name gives both "sprite/<name>.json" and "<name>.db".
 */
package db.core;

import org.json.JSONArray;
import org.json.JSONException;

public final class Enemy {
	public int _id;
	public String name;
	public int hp;
	public int attack;
	public String ai_script;

	public JSONArray getAiScript() {
		JSONArray ja = null;
		// Null or empty script text, or text that is not a JSON array, yields null.
		if (ai_script != null && ai_script.length() > 0) {
			try {
				ja = new JSONArray(ai_script);
			} catch (JSONException e) {
			}
		}
		return ja;
	}

	public String getTextureFile() {
		return "sprite/" + name + ".json";
	}

	public String getDbFile() {
		return name + ".db";
	}
}
