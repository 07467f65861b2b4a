/*
 * Supplies one lazily created shared TexturePackerBuffer instance and adds no behaviour to its
 * base class.
 */
package game.texture;

import hfg.content.TexturePackerBuffer;

/**
 * 管理页面UI纹理
 *
 */
public final class TextureUICache extends TexturePackerBuffer {

	private static TextureUICache instance;
	
	public static TextureUICache getInstance(){
		if(instance == null){
			instance = new TextureUICache();
		}
		return instance;
	}
	
}
