/*
 * Keeps loaded sprite sheets in a single lazily created instance, one TextureSpriteBuffer per
 * sprite name. loadEffect, loadPlayer and loadEnemy all go through loadSprite. loadSprite builds a
 * buffer from the Frame and Action rows of the sprite's database plus the texture described by its
 * JSON file, then stores it under the name. A name already in the pool is not loaded again, so a
 * sprite must be released before new data for it can be picked up. Lookups read the pool, and each
 * release method frees a buffer's textures before dropping it from the map.
 */
package game.texture;

import android.content.res.AssetManager;
import android.text.TextUtils;

import db.DbFactory;
import db.core.Enemy;
import db.core.Player;
import db.role.Frame;

import hfg.orm.SQLiteDao;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 管理玩家，敌人的Sprite资源纹理
 *
 */
public final class TextureSpriteCache {

    /**
     * Maps each sprite name to its buffer; every release path calls release() on a buffer before
     * removing its entry.
     */
    private final HashMap<String, TextureSpriteBuffer> texturePool;

    private static TextureSpriteCache instance = null;

    public static TextureSpriteCache getInstance(){
        if(instance == null){
            instance = new TextureSpriteCache();
        }
        return instance;
    }


    private TextureSpriteCache(){
        texturePool = new HashMap<String, TextureSpriteBuffer>();
    }

    public void release(){
        Iterator<String> it = texturePool.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            texturePool.get(key).release();
        }
        texturePool.clear();
    }

    /**
     * exceptKeys is tested with String.contains, so a key survives whenever it appears anywhere in
     * the string. With "hero,slime" the keys "hero", "slime" and also "slim" are kept, and every
     * other buffer is released. A null or empty argument releases everything.
     */
    public void releaseExcept(String exceptKeys){
        if(exceptKeys == null || exceptKeys.length() == 0){
            release();
        }else{
            // Survivors are gathered into a separate map before the pool is cleared and refilled,
            // so no entry is removed while the key iterator is still in use.
            HashMap<String, TextureSpriteBuffer> temp = new HashMap<String, TextureSpriteBuffer>();
            Iterator<String> it = texturePool.keySet().iterator();
            while(it.hasNext()){
                String key = it.next();
                if(exceptKeys.contains(key)){
                    temp.put(key, texturePool.get(key));
                }else{
                    texturePool.get(key).release();
                }
            }
            texturePool.clear();
            texturePool.putAll(temp);
        }
    }

    public void releaseSpecifiy(String sprite_name){
        if(texturePool.containsKey(sprite_name)){
            texturePool.get(sprite_name).release();
            texturePool.remove(sprite_name);
        }
    }

    public boolean hasSprite(String sprite_name){
        return texturePool.containsKey(sprite_name);
    }

    public boolean hasAction(String sprite_name, String action_name){
        return texturePool.containsKey(sprite_name) && texturePool.get(sprite_name).hasAction(action_name);
    }

    public Action getAction(String sprite_name, String action_name){
        if(TextUtils.isEmpty(sprite_name) || TextUtils.isEmpty(action_name)){
            return null;
        }
        return texturePool.containsKey(sprite_name) ? texturePool.get(sprite_name).getAction(action_name) : null;
    }

    /**
     * Sets the direction on whatever the buffer returns, so the caller gets the action already
     * facing the given way. Empty names or an unknown sprite give null, and then nothing is set.
     */
    public Action getAction(String sprite_name, String action_name, int direction){
        Action action = getAction(sprite_name, action_name);
        if(action != null){
            action.setDirection(direction);
        }
        return action;
    }

    public void loadEffect(final AssetManager am){
        loadSprite(am, "effect", "sprite/effect.json", "effect.db");
    }


    public void loadPlayer(final AssetManager am, final Player player){
        loadSprite(am, player.name, player.getTextureFile(), player.getDbFile());
    }

    public void loadEnemy(final AssetManager am, final Enemy enemy){
        loadSprite(am, enemy.name, enemy.getTextureFile(), enemy.getDbFile());
    }

    private void loadSprite(final AssetManager am, final String sprite_name, final String json_file_name, final String db_file){
        if(am == null || sprite_name == null || json_file_name == null || texturePool.containsKey(sprite_name) || db_file == null){
            return;
        }

        // Frame and Action rows come from the same database file, and the buffer receives both
        // lists before its texture is loaded.
        SQLiteDao<Frame> frameDao = DbFactory.getInstance().getRoleDbORM(Frame.class, db_file);
        SQLiteDao<db.role.Action> actionDao = DbFactory.getInstance().getRoleDbORM(db.role.Action.class, db_file);

        TextureSpriteBuffer buffer = new TextureSpriteBuffer(
                frameDao.query(null, null, null, null, null),
                actionDao.query(null, null, null, null, null));
        buffer.loadTexture(am, json_file_name);

        texturePool.put(sprite_name, buffer);
    }

}
