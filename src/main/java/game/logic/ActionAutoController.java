package game.logic;

import game.texture.Action;

/**
 * 用于敌方或占位符
 */
public final class ActionAutoController extends ActionQueueController {

    public ActionAutoController(SpRole role) {
        super(role);
    }

    /**
     * Package-level form without a speed. An empty queue returns false and leaves the role
     * untouched.
     */
    boolean onActionBreak(Action liveAction, int roleDirection) {
        return !actionQueue.isEmpty() && setQueueActionToRole(roleDirection);
    }

    @Override
    public boolean onActionBreak(Action liveAction, int roleDirection, float speedX) {
        if (onActionBreak(liveAction, roleDirection)) {
            // speed_x takes speedX only when a queued action was actually applied to the
            // role.
            role.action.speed_x = speedX;
            return true;
        }
        return false;
    }

    boolean onActionEnd(Action liveAction, int roleDirection) {
        return !actionQueue.isEmpty() && setQueueActionToRole(roleDirection);
    }

    @Override
    public boolean onActionEnd(Action liveAction, int roleDirection, float speedX) {
        if (onActionEnd(liveAction, roleDirection)) {
            role.action.speed_x = speedX;
            return true;
        }
        return false;
    }

    boolean startAction(int roleDirection) {
        return !actionQueue.isEmpty() && setQueueActionToRole(roleDirection);
    }

    /**
     * Unlike the break and end handlers, this entry point takes an int speed and reports no
     * result.
     */
    public void startAction(int roleDirection, int speedX) {
        if (!actionQueue.isEmpty() && setQueueActionToRole(roleDirection)) {
            role.action.speed_x = speedX;
        }
    }
}
