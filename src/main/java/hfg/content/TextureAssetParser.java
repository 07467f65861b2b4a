/*
 * Loads a sprite sheet on behalf of a subclass. loadTexture parses the JSON asset and sets the
 * inherited src bitmap to the image named by meta.image in the JSON's folder. It then hands each
 * object in the "frames" array to onFrameLoad.
 */
package hfg.content;

import android.content.res.AssetManager;
import android.text.TextUtils;

import hfg.util.FileUtil;
import hfg.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TextureAssetParser extends TexturePackerParser {

    public final void loadTexture(final AssetManager am, final String assetJsonPath) {
        JSONObject json = null;
        try {
            json = new JSONObject(AssetLoader.getText(am, assetJsonPath));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initSrcImage(am, json, FileUtil.getFolderPath(assetJsonPath));
        // Frames are passed on only when the sheet bitmap has loaded, so onFrameLoad can rely on
        // src being set.
        if (src == null || json == null || !json.has("frames")) {
            return;
        }
        JSONArray ja = json.optJSONArray("frames");
        if (ja == null || ja.length() <= 0) {
            return;
        }
        for (int i = 0; i < ja.length(); i++) {
            JSONObject item_frame = ja.optJSONObject(i);
            if (item_frame != null) {
                onFrameLoad(item_frame);
            }
        }
    }

    private final void initSrcImage(final AssetManager am, final JSONObject config, final String folder_path) {
        // src is cleared first, so a failed load leaves no bitmap from an earlier call.
        src = null;
        if (am == null || config == null || TextUtils.isEmpty(folder_path)) {
            return;
        }
        String image = JSONUtil.getString(config, "meta", "image");
        if (!TextUtils.isEmpty(image)) {
            src = AssetLoader.getBitmap(am, folder_path + image);
        }
    }

}
