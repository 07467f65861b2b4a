/*
 * Callbacks that a battle sends to its host for pause, resume, exit, loss, win and revive.
 */
package game;

public interface BattleInterface {

  public void onGamePause();
  public void onGameResume();
  public void onGameExit(boolean send_event);
  public void onGameOver();
  public void onGameWin();
  public void onPlayerRevive(int hp_base);
}
