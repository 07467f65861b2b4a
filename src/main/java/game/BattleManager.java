/*
 * Single shared holder for the current battle's listener, data and enemy list. resetStageData
 * swaps in a fresh BattleData and leaves the listener and enemies as they were.
 */
package game;

import db.core.Enemy;

import game.logic.BattleData;

import java.util.ArrayList;

public final class BattleManager {

  private static BattleManager instance;

  public static BattleManager getInstance() {
    if (instance == null)
      instance = new BattleManager();

    return instance;
  }

  // singleton
  private BattleManager() {
  }

  public BattleInterface battleListener;
  public BattleData battleData;
  public ArrayList<Enemy> enemies;

  public void resetStageData() {
    this.battleData = new BattleData();
  }
}
