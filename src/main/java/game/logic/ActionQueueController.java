/*
 * Holds a first-in, first-out queue of action names for one role, and applies the head to that
 * role. Subclasses decide when to apply it through the break and end handlers.
 */
package game.logic;

import game.texture.Action;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 分为两类的抽象类(1. npc or placeholder, 2. 玩家操作的人物)
 */
abstract class ActionQueueController {

    protected final Queue<String> actionQueue = new LinkedList<>();
    protected final SpRole role;

    public ActionQueueController(SpRole role) {
        this.role = role;
    }

    boolean isEmpty() {
        return actionQueue.isEmpty();
    }

    public void clean() {
        actionQueue.clear();
    }

    /**
     * Replaces the whole queue; a null or empty argument leaves the queue empty.
     */
    public void setActions(String... actions) {// 设置动作队列
        actionQueue.clear();
        if (actions != null && actions.length > 0) {
            for (String act : actions)
                actionQueue.offer(act);
        }
    }

    public abstract boolean onActionBreak(Action liveAction, int roleDirection, float speedX);

    public abstract boolean onActionEnd(Action liveAction, int roleDirection, float speedX);

    protected final boolean setQueueActionToRole(int roleDirection) {
        // The head is removed only after the role accepts it, so a refused action stays first for
        // a later try; every shown caller checks that the queue is not empty before this runs.
        if (role.setAction(actionQueue.peek(), roleDirection)) {
            actionQueue.poll();
            return true;
        }
        return false;
    }
}
