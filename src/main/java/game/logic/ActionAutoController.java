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
     * Package-level form without frame time. An empty queue returns false and leaves the role
     * untouched.
     */
    boolean onActionBreak(Action liveAction, int roleDirection) {
        return !actionQueue.isEmpty() && setQueueActionToRole(roleDirection);
    }

    @Override
    public boolean onActionBreak(Action liveAction, int roleDirection, float frameTime) {
        if (onActionBreak(liveAction, roleDirection)) {
            // speed_x takes the frame time only when a queued action was actually applied to the
            // role.
            role.action.speed_x = frameTime;
            return true;
        }
        return false;
    }

    boolean onActionEnd(Action liveAction, int roleDirection) {
        return !actionQueue.isEmpty() && setQueueActionToRole(roleDirection);
    }

    @Override
    public boolean onActionEnd(Action liveAction, int roleDirection, float frameTime) {
        if (onActionEnd(liveAction, roleDirection)) {
            role.action.speed_x = frameTime;
            return true;
        }
        return false;
    }

    boolean startAction(int roleDirection) {
        return !actionQueue.isEmpty() && setQueueActionToRole(roleDirection);
    }

    /**
     * Unlike the break and end handlers, this entry point takes an int frame time and reports no
     * result.
     */
    public void startAction(int roleDirection, int frameTime) {
        if (!actionQueue.isEmpty() && setQueueActionToRole(roleDirection)) {
            role.action.speed_x = frameTime;
        }
    }
}
