/*
 * Hook that sprites call to add sprites to, or remove them from, their scene.
 */
package game.logic;

/**
 * Sprite添加和删除的连接
 *
 * 这里的删,不代表对象真正就从容器里移除
 * 因为Sprite此时可能正在for遍历中,真的删除会产生异常
 * 对象真的删除放在场景的onDrawAfater中处理
 */
interface SceneListener {
	void addSprite(Sprite sp);
	void removeSprite(Sprite sp);
}
