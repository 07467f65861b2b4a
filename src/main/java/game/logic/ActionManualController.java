/*
 * Runs a player's combo from an attack button. A press either applies the head of the queue now,
 * or, when the role is already in the action at the head, marks it to be applied when the current
 * action can be broken. When an action ends while moves remain, or after the last queued move, a
 * timer starts. update polls that timer and fires the combo-end callback once 400 ms have passed.
 * The press handler, break and end handlers share atkBtnClicked and isLastActionInQueue, and the
 * timer is reset by setActions and by each applied queued move.
 */
package game.logic;

import game.texture.Action;

import hfg.util.TimeCipher;

/**
 * 用于玩家控制人物
 */
final class ActionManualController extends ActionQueueController {

    private boolean atkBtnClicked;

    private boolean isLastActionInQueue;
    private final TimeCipher actionEndTimer = new TimeCipher();

    private OnComboEndCallBack onComboEndCallBack;

    public ActionManualController(SpRole role) {
        super(role);
    }

    void setOnComboEndCallBack(OnComboEndCallBack comboEndCallBack) {
        onComboEndCallBack = comboEndCallBack;
    }

    /**
     * combo 结束判定
     */
    void update() {
        // Once 400 ms have passed, the callback fires again on every update call until setActions
        // or a newly applied queued move resets the timer.
        if (actionEndTimer.isStarted() && actionEndTimer.getMillisDuration() >= 400
                && onComboEndCallBack != null) {
            onComboEndCallBack.onComboEnd();
        }
    }

    @Override
    public void setActions(String... actions) {
        actionEndTimer.reset();
        super.setActions(actions);
    }

    void onAtkBtnClick(int roleDirection, float speedX) {
        if (!actionQueue.isEmpty()) {// 有连招
            // Matching the head only records the press, and onActionBreak later applies that move;
            // any other current action applies the head at once.
            if (role.getCurActionName().equals(actionQueue.peek())) {// 按钮连接上一招
                atkBtnClicked = true;
            } else { // 开始连招
                // The press stays pending only when the role refused the head action.
                atkBtnClicked = !setQueueActionToRole(roleDirection, speedX);
            }
        }
    }

    @Override
    public boolean onActionBreak(Action liveAction, int roleDirection, float speedX) {
        if (!actionQueue.isEmpty()
                && atkBtnClicked) {// 连招
            atkBtnClicked = false;
            return setQueueActionToRole(roleDirection, speedX);
        }
        return false;
    }

    @Override
    public boolean onActionEnd(Action liveAction, int roleDirection, float speedX) {
        // The timer starts when the combo ended early with moves still queued, or when the move
        // that just ended had emptied the queue; this handler always returns false.
        if (!actionQueue.isEmpty() || isLastActionInQueue) {// 不连招
            actionEndTimer.setStartTime();
        }
        isLastActionInQueue = false;
        atkBtnClicked = false;
        return false;
    }

    private boolean setQueueActionToRole(int roleDirection, float speedX) {
        if (setQueueActionToRole(roleDirection)) {
            role.action.speed_x = speedX;
            // Example: with queue [A, B], applying B leaves the queue empty and sets this flag, so
            // B's end still starts the combo-end timer.
            isLastActionInQueue = actionQueue.isEmpty();
            actionEndTimer.reset();
            return true;
        }
        return false;
    }

    interface OnComboEndCallBack {
        void onComboEnd();
    }
}
