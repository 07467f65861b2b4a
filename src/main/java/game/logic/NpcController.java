/*
 * Drives an enemy from a JSON AI script whose entries each give an "action" (one name or a
 * comma-separated combo) and a "distance". One entry is picked at random and kept in curOption.
 * bindOnEnemy must come first, since it sets the enemy and its ActionAutoController. onLandUpdate
 * moves the enemy toward its target, waits, then starts the chosen action, while onActionEnd and
 * onActionBreak step through queued combo moves. The static groupCallback, shared by every
 * instance, counts enemies between this one and its target to choose running, walking or standing.
 */
package game.logic;

import game.texture.Action;
import game.texture.Texture;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * AI 控制器
 */
final class NpcController {

    private final JSONArray aiScript;

    static AIGroupCallback groupCallback;

    ActionAutoController actionsController;

    private SpEnemy enemy;

    private JSONObject curOption;

    /**
     * 重复控制计数
     */
    private int step;

    /**
     * 获得 [0, max) 范围内的随机数
     */
    private static int getRandomInt(int max) {
        // Math.random is in [0, 1), so the result stays below max; a max of 0 or 1 gives 0.
        return max <= 1 ? 0 : (int) (Math.random() * max);
    }

    NpcController(JSONArray ai_script) {
        aiScript = ai_script;
    }

    void bindOnEnemy(SpEnemy enemy) {
        this.enemy = enemy;
        actionsController = new ActionAutoController(enemy);
    }

    boolean onActionEnd(Action actionLive, String nextAction) {
        if (aiScript != null && actionLive != null) {
            if (actionsController.isEmpty()) {
                // A new option is picked before the end handler, so an empty queue cannot carry on
                // an old combo.
                genrateAICommand();
            }
            if (actionsController.onActionEnd(actionLive, actionLive.getDirection())) {
                return true;
            }

            // Ending the last name of the option's action, such as B in "A,B", picks a new option
            // and decides the next move at once.
            if (curOption != null && curOption.optString("action").endsWith(actionLive.getName())) {
                genrateAICommand();
                return onAICommandOperation(actionLive.getDirection(), actionLive.getName());
            }
        }
        return false;
    }

    void onActionBreak(Action actionLive) {
        if (aiScript != null) {
            actionsController.onActionBreak(actionLive, actionLive.getDirection());
        }
    }

    void onAirUpdate(int curDirection, String curAction) {
    }

    /**
     * 当角色站立在地面上意图与战斗触发
     *
     * @param curDirection 当前角色的朝向
     * @param curAction    当前角色的动作
     */
    void onLandUpdate(int curDirection, String curAction) {
        // Attack and hit actions are left to finish before the AI acts again.
        if (curAction.contains("ATK")
                || curAction.startsWith("HIT")) {
            return;
        }

        // Once the target's hp is at or below zero, the enemy only stands.
        if (enemy != null && enemy.target != null
                && enemy.target.property.hp <= 0) {
            if (!curAction.equals("STAND")) {
                enemy.setAction("STAND", curDirection);
            }
        } else if (aiScript != null && !isInAIAction()
                && actionsController.isEmpty()) {
            if (curOption == null) {
                genrateAICommand();
            }
            onAICommandOperation(curDirection, curAction);
        }
    }


    /**
     * 是否在AI 指令中
     */
    private boolean isInAIAction() {
        boolean flag = false;
        if (curOption != null) {
            String aiAction = curOption.optString("action");
            // contains checks the whole action string, so the current action matching any move of
            // a combo counts as being in the AI action.
            flag = aiAction.contains(enemy.getCurActionName());
        }
        return flag;
    }

    /**
     * 移动
     */
    private boolean onAICommandOperation(int curDirection, String curAction) {

        if (enemy == null || enemy.target == null || curOption == null) {
            return false;
        }

        /**与目标的水平距离*/
        float disEnemy2Player = Math.abs(enemy.position.x -
                enemy.target.position.x);

        int selfDirection = enemy.position.x < enemy.target.position.x ? 1 : -1;

        // Inside the option's distance, the enemy stands for ten land updates, raising step each
        // time, before the action starts on the next one.
        if (disEnemy2Player <= curOption.optInt("distance")) {

            if (step >= 10) {
                String[] comboActions = null;
                String action = curOption.optString("action");
                if (action.contains(",")) {
                    // For a combo, the first name is compared with the current action, and the
                    // whole list is queued and started through the controller.
                    comboActions = action.split(",");
                    action = comboActions[0];
                }

                // When the enemy is already doing the action, step is not reset, so it tries again
                // on the next update.
                if (!curAction.equals(action)) {
                    if (comboActions != null) {
                        actionsController.setActions(comboActions);
                        actionsController.startAction(selfDirection);
                    } else if (action != null) {
                        enemy.setAction(action, selfDirection);
                    }
                    step = 0;
                }
            } else {
                enemy.setAction("STAND", selfDirection);
                step++;
            }
        } else {
            // Tracks whether the enemy already runs or walks toward the target, so the movement
            // action is not restarted every update.
            boolean movedTwardTarget = curDirection == selfDirection
                    && Texture.isActionInGroup(curAction, "RUN", "WALK");
            // With no enemies in between it prefers RUN, with one it prefers WALK, and with more
            // it stands facing the target.
            switch (getEnemyCntBetweenTarget(enemy.position.x, enemy.target.position.x)) {
                case 0:
                    if (!movedTwardTarget) {
                        enemy.setAction(enemy.hasAction("RUN") ? "RUN" : "WALK", selfDirection);
                    }
                    break;
                case 1:
                    if (!movedTwardTarget) {
                        enemy.setAction(enemy.hasAction("WALK") ? "WALK" : "RUN", selfDirection);
                    }
                    break;
                default:
                    if (!"STAND".equals(curAction) || selfDirection != curDirection) {
                        enemy.setAction("STAND", selfDirection);
                    }
                    break;
            }
        }
        return true;
    }

    private int getEnemyCntBetweenTarget(float selfX, float targetX) {
        // Without a callback, enemy or target, the count is 0, so the enemy runs.
        return groupCallback == null || enemy == null
                || enemy.target == null ? 0
                : groupCallback.getEnemyCntBetween(Math.min(selfX, targetX), Math.max(selfX, targetX));
    }

    /**
     * 生成AI 指令
     */
    private void genrateAICommand() {
        actionsController.clean();
        // optJSONObject gives null for an entry that is not an object, which leaves curOption null
        // and stops onAICommandOperation.
        curOption = aiScript.optJSONObject(getRandomInt(aiScript.length()));
        step = 0;
    }

    interface AIGroupCallback {
        /**
         * 获取npc 之间数量
         */
        int getEnemyCntBetween(float leftX, float rightX);
    }
}
