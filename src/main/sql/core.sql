-- core.db: stages, enemies, players, sounds and stat upgrade tiers.
-- Tables and columns are the public fields of db/core/*.java; booleans are 0/1.
BEGIN;
CREATE TABLE Stage (_id INTEGER PRIMARY KEY, name TEXT, thumbnail TEXT, textures TEXT, enemy_cnt INTEGER,
  enemy_ids TEXT, bgm TEXT, anim_delay INTEGER, map_x INTEGER, map_y INTEGER, width INTEGER,
  height INTEGER, land_y INTEGER);
CREATE TABLE Enemy (_id INTEGER PRIMARY KEY, name TEXT, hp INTEGER, attack INTEGER, ai_script TEXT);
CREATE TABLE Player (_id INTEGER PRIMARY KEY, name TEXT, hp INTEGER, mp INTEGER, attack INTEGER,
  speed INTEGER, defense INTEGER, combo_id INTEGER, unlock INTEGER, price INTEGER);
CREATE TABLE Sound (_id INTEGER PRIMARY KEY, name TEXT, file TEXT);
CREATE TABLE Upgrade (_id INTEGER PRIMARY KEY, name TEXT, value INTEGER, cost INTEGER);

-- _id runs 1, 2, 3 with no gaps: stage_progress is used both as a stage id and as an index.
-- map_x/map_y are pixels of map.jpg (1200x480); each texture is as wide as the stage and 320 high.
INSERT INTO Stage (_id, name, thumbnail, textures, enemy_cnt, enemy_ids, bgm, anim_delay, map_x, map_y, width, height, land_y) VALUES
(1,'Field','stage/stage1_thumb.png','stage/stage1.png',2,'1','sound/bgm_1.mp3',5,200,300,1000,320,280),
(2,'Canyon','stage/stage2_thumb.png','stage/stage2.png',3,'1,2','sound/bgm_2.mp3',5,550,180,1200,320,270),
(3,'Fort','stage/stage3_thumb.png','stage/stage3.png',4,'1,2','sound/bgm_3.mp3',5,900,320,1400,320,280);

-- ai_script: NpcController walks up to `distance` px, stands 10 updates, then plays `action`
-- (a comma list is played as a chain). The hit rects in bandit.sql/brute.sql reach the player there.
INSERT INTO Enemy (_id, name, hp, attack, ai_script) VALUES
(1,'bandit',50,8,'[{"action":"ATK1","distance":40}]'),
(2,'brute',80,10,'[{"action":"ATK1","distance":44},{"action":"ATK1,ATK2","distance":44}]');

-- The first player is unlocked and the default; the second is bought in the dojo. The price
-- of the role in use is also the revive price in battle.
INSERT INTO Player (_id, name, hp, mp, attack, speed, defense, combo_id, unlock, price) VALUES
(1,'kenji',100,60,20,6,5,1,1,200),
(2,'mei',90,80,18,7,4,1,0,500);

-- Every name played by the code (win, lose, voice_die) or by an Action.sound.
INSERT INTO Sound (_id, name, file) VALUES
(1,'win','sound/win.mp3'),
(2,'lose','sound/lose.mp3'),
(3,'voice_die','sound/voice_die.mp3'),
(4,'swing','sound/swing.mp3'),
(5,'heavy','sound/heavy.mp3'),
(6,'jump','sound/jump.mp3'),
(7,'skill','sound/skill.mp3'),
(8,'punch','sound/punch.mp3'),
(9,'hit','sound/hit.mp3'),
(10,'block','sound/block.mp3'),
(11,'pick','sound/pick.mp3');

-- value is the stat after buying the tier; tiers lie above both players' base stats.
INSERT INTO Upgrade (_id, name, value, cost) VALUES
(1,'hp',150,200),(2,'hp',200,500),
(3,'mp',100,200),(4,'mp',150,500),
(5,'attack',25,300),(6,'attack',30,600),
(7,'defense',7,200),(8,'defense',10,400),
(9,'speed',8,300),(10,'speed',9,600);
COMMIT;
