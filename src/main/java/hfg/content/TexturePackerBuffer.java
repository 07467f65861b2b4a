/*
 * Holds one packed sprite sheet as a bitmap, plus a map from each frame's filename to its
 * rectangle on the sheet. loadTexture fills both from a JSON asset: each "frames" entry gives a
 * filename and frame x, y, w and h, and meta.image names the sheet image in the JSON's folder.
 * getRect and getBitmap then look frames up by filename, and release recycles the bitmap and
 * empties the map.
 */
package hfg.content;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import hfg.util.FileUtil;
import hfg.util.JSONUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TexturePackerBuffer {

    private final HashMap<String, Rect> rects;
    private Bitmap bitmap;

    public TexturePackerBuffer() {
        rects = new HashMap<String, Rect>();
    }

    public boolean isEmpty() {
        // True when either part is missing, for example when the rectangles loaded but the image
        // failed.
        return bitmap == null || rects.isEmpty();
    }

    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        rects.clear();
    }

    public boolean hasRect(final String key) {
        return rects.containsKey(key);
    }

    public Rect getRect(final String key) {
        return rects.get(key);
    }

    /**
     * Each call cuts a new bitmap from the sheet. An unknown key, or a missing sheet, returns null.
     */
    public Bitmap getBitmap(final String key) {
        Rect rect = rects.get(key);
        return rect != null && bitmap != null ? Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()) : null;
    }

    public final void loadTexture(final AssetManager am, final String jsonFileName) {
        if (am == null || TextUtils.isEmpty(jsonFileName)) {
            return;
        }

        JSONObject json_file = null;
        try {
            json_file = new JSONObject(AssetLoader.getText(am, jsonFileName));
        } catch (JSONException e) {
        }
        if (json_file == null) {
            return;
        }

        JSONArray frames = JSONUtil.getJsonArray(json_file, "frames");
        // The map is not cleared here, so a second load adds to it and a repeated filename
        // replaces the earlier rectangle.
        if (frames != null && frames.length() > 0) {
            for (int i = 0; i < frames.length(); i++) {
                String filename = JSONUtil.getString(frames, i, "filename");
                JSONObject item_frame = JSONUtil.getJsonObject(frames.optJSONObject(i), "frame");
                if(TextUtils.isEmpty(filename) || item_frame == null){
                    continue;
                }
                // Missing numbers read as 0, and frame x=10, y=20, w=32, h=48 gives Rect(10, 20,
                // 42, 68).
                Rect rect = new Rect(0, 0, item_frame.optInt("w"), item_frame.optInt("h"));
                rect.offsetTo(item_frame.optInt("x"), item_frame.optInt("y"));
                rects.put(filename, rect);
            }
        }

        String folder = FileUtil.getFolderPath(jsonFileName);
        String image = JSONUtil.getString(json_file, "meta", "image");
        if (!TextUtils.isEmpty(folder)
                && !TextUtils.isEmpty(image)) {
            bitmap = AssetLoader.getBitmap(am, folder + image);
        }
    }

}
