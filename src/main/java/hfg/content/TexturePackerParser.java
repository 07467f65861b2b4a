package hfg.content;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * Base of atlas parsers: src is the sheet image, and each frame entry of the atlas goes to
 * onFrameLoad.
 */
public abstract class TexturePackerParser {

    protected Bitmap src;

    protected abstract void onFrameLoad(JSONObject frame);
}
