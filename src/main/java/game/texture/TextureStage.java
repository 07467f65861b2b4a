/*
 * Holds the map of one stage at a time. initStage recycles the previous stage's bitmaps before
 * replacing the instance, and getInstance returns null until initStage has been called. The
 * stage's textures string is split on commas into layer bitmaps. update() cycles through these
 * layers as an animation, and draw() copies the camera's area of the current layer to the canvas.
 */
package game.texture;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import db.core.Stage;

import hfg.content.AssetLoader;

/**
 * 管理游戏关卡地图纹理
 */
public final class TextureStage {

    private static TextureStage instance;
    private final Stage config;
    private final Bitmap[] layers;

    private int cur_layer_idx;
    private int update_step;

    public static TextureStage getInstance() {
        return instance;
    }

    public static void initStage(final Stage config, final AssetManager am) {
        if (instance != null) {
            instance.release();
        }
        instance = new TextureStage(config, am);
    }

    public static boolean isStageCached() {
        return instance != null;
    }

    public static boolean isStageCached(final int id) {
        return instance != null && instance.getId() == id;
    }

    public static boolean isStageCached(final String stage_name) {
        // stage_name must not be null, because equals is called on it.
        return instance != null && stage_name.equals(instance.getName());
    }

    private TextureStage(final Stage config, final AssetManager am) {
        this.config = config;
        // With no textures, layers stays null, and update, draw and release all return at once.
        if (config.textures != null && config.textures.length() > 0) {
            String[] img_files = config.textures.split(",");
            this.layers = new Bitmap[img_files.length];
            for (int i = 0; i < img_files.length; i++) {
                layers[i] = AssetLoader.getBitmap(am, img_files[i]);
            }
        } else {
            this.layers = null;
        }
    }

    public int getId() {
        return config._id;
    }

    public String getName() {
        return config.name;
    }

    public int getWidth() {
        return config.width;
    }

    public int getHeight() {
        return config.height;
    }

    public int getLandY() {
        return config.land_y;
    }

    public int getEnemyCount() {
        return config.enemy_cnt;
    }

    public void release() {
        if (layers == null) {
            return;
        }
        for (int i = 0; i < layers.length; i++) {
            Bitmap bm = layers[i];
            if (bm == null || bm.isRecycled()) {
                continue;
            }
            bm.recycle();
        }
    }

    public void update() {
        if (layers == null) {
            return;
        }
        update_step++;
        // The layer advances once every anim_delay calls. With anim_delay 3 and two layers, calls
        // 3, 6 and 9 switch to layers 1, 0 and 1.
        if (update_step < config.anim_delay) {
            return;
        }
        update_step = 0;
        cur_layer_idx++;
        if (cur_layer_idx >= layers.length) {
            cur_layer_idx = 0;
        }
    }

    public void draw(final Canvas canvas, final Rect camera_rect) {
        if (layers == null) {
            return;
        }
        Bitmap bm = layers[cur_layer_idx];
        // A camera rectangle that reaches past any edge of the current bitmap draws nothing for
        // that frame.
        if(camera_rect.left < 0 || camera_rect.right > bm.getWidth() || camera_rect.top < 0 || camera_rect.bottom > bm.getHeight()){
            return;
        }
        Rect dst = new Rect(camera_rect);
        // The source area lands at the canvas origin: a camera of (100,50)-(420,290) is drawn into
        // (0,0)-(320,240).
        dst.offsetTo(0, 0);
        canvas.drawBitmap(bm, camera_rect, dst, null);
    }
}
