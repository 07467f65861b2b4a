package indie.hfg.blade;

import android.graphics.Rect;
import android.graphics.Typeface;

import db.core.Player;

/**
 * App-wide values, set at run time by the activities.
 */
public final class AppMacros {

	/** The screen in pixels, set by BaseActivity. */
	public static Rect DEVICE_SCREEN_RECT;

	/** The game font, loaded by BaseActivity. */
	public static Typeface FONT;

	/** The role in use, set by BaseActivity.initPlayer and DojoActivity. */
	public static Player PLAYER;

	/** Number of stages, set by MapActivity. */
	public static int STAGE_CNT;
}
