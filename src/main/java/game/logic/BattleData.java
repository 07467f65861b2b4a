/*
 * Keeps one battle's statistics (elapsed time, hit and attack counts, combo streaks and gold) and
 * turns them into a score. Timing starts at construction. freezeGameTiming adds the running
 * interval's milliseconds to game_time and stops the timer, and unFreezeGameTiming restarts it, so
 * game_time holds only intervals that were later frozen. updateCombat is called per hit and uses a
 * 1500 ms gap to decide whether a streak continues or starts over.
 */
package game.logic;

import hfg.util.TimeCipher;

/**
 * 
 * 战斗数据对象 时间
 *
 */
public final class BattleData {

    private final TimeCipher timer = new TimeCipher();
    /**
     * 游戏时间, 毫秒为单位
     */
    long game_time;
    /**
     * 总共命中次数
     */
    int hurt_cnt = 0;
    /**
     * 总共攻击次数
     */
    int defeat_cnt;
    /**
     * 最高连击次数
     */
    int max_combat_cnt = 0;
    /**
     * 当前连击次数
     */
    int current_combat_cnt = 0;
    /**
     * 获得的金币数
     */
    int gold;
    /**
     * <br>
     * 当前连击的时间 in nano sec.
     * <br>
     * 每次NPC 被击中时记录
     */
    long previous_hit_nano_time;

    public BattleData() {
        timer.setStartTime();
    }

    /**
     * 冻结游戏计数
     */
    public void freezeGameTiming() {
        if (timer.isStarted()) {
            // The isStarted check stops a second freeze in a row from adding time again, since the
            // first freeze reset the timer.
            game_time += timer.getMillisDuration();
        }
        timer.reset();
    }

    /**
     * 解冻游戏计时
     */
    public void unFreezeGameTiming() {
        timer.setStartTime();
    }

    public void updateCombat() {
        long hit_nano_time = System.nanoTime();
        // Example: hits 1000 ms apart raise the count 1 to 2, and a next hit 2000 ms later stores
        // 2 as the best streak and restarts at 1.
        if (getHitDuration(hit_nano_time) > 1500) {
            max_combat_cnt = Math.max(max_combat_cnt, current_combat_cnt);
            current_combat_cnt = 1;
        } else {
            current_combat_cnt++;
        }
        previous_hit_nano_time = hit_nano_time;
    }

    /**
     * 获得游戏时间, in milliseconds
     * @return the game time
     */
    public long getGameTime() {
        return game_time;
    }

    /**
     * 获得角色攻击次数
     * @return the defeat_cnt
     */
    public int getDefeatCnt() {
        return defeat_cnt;
    }

    /**
     * 获得角色受击次数
     * @return the hurt_cnt
     */
    public int getHurtCnt() {
        return hurt_cnt;
    }

    /**
     * 获得最大连击次数
     * @return the max_combat_cnt
     */
    public int getMaxCombatCnt() {
        // The current streak is included because max_combat_cnt only changes when a streak is
        // broken.
        return Math.max(max_combat_cnt, current_combat_cnt);
    }

    /**
     * 获得当前连击次数
     * @return the current_combat_cnt
     */
    public int getCurCombatCnt() {
        return current_combat_cnt;
    }

    /**
     * 获得击杀怪物所得的金币
     */
    public int getGold() {
        return gold;
    }

    /**
     * 重置击杀怪物金币
     */
    public void resetGold() {
        gold = 0;
    }

    public boolean isCombatCntVisible() {
        // The counter is shown only for a streak of two or more whose last hit is under 1500 ms
        // old.
        return current_combat_cnt > 1 && getHitDuration(System.nanoTime()) < 1500;
    }

    /**
     * 距上一次命中的时间, 毫秒为单位
     */
    private long getHitDuration(long nano_time) {
        // Converts the nanosecond gap to milliseconds by dividing twice by 1000.
        return (System.nanoTime() - previous_hit_nano_time) / 1000 / 1000;
    }

    /**
     * 游戏评分
     * 受击次数为0 + 2
     * 攻击次数大于 9   + 1
     * 攻击次数大于 49   + 1
     * 攻击次数大于 99   + 1
     * 最大连击次数大于  10   + 1
     * 最大连击次数大于  50   + 1
     * 最大连击次数大于  99   + 1
     * 游戏时间大于 一分钟 + 1
     * 游戏时间不超过 10 秒时评分为 0
     * @return the evaluate
     */
    public int getEvaluate() {
        // Example: hurt_cnt 0, defeat_cnt 60, best streak 12 and game_time 90000 give 2 + 2 + 1 +
        // 1 = 6; the highest possible score is 9.
        int eval = 0;
        if (hurt_cnt <= 0) {
            eval += 2;
        }
        if (defeat_cnt > 9) {
            eval += 1;
        }
        if (defeat_cnt > 49) {
            eval += 1;
        }
        if (defeat_cnt > 99) {
            eval += 1;
        }
        int max_combat = Math.max(max_combat_cnt, current_combat_cnt);
        if (max_combat > 10) {
            eval += 1;
        }
        if (max_combat > 50) {
            eval += 1;
        }
        if (max_combat > 99) {
            eval += 1;
        }
        // Integer division means any game_time under 11000 ms scores 0, whatever the other counts.
        if ((game_time / 1000) <= 10) {
            eval = 0;
        } else if ((game_time / 1000) > 60) {
            eval += 1;
        }
        return eval;
    }
}
