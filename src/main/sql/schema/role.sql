-- Tables of every role database (one per player and enemy) and of effect.db; make-db-zip.sh
-- runs this before each of those files.
CREATE TABLE Frame (_id INTEGER PRIMARY KEY, filename TEXT, offset_x INTEGER, stay INTEGER,
  center_x INTEGER, center_y INTEGER, hit_rect TEXT, body_rect TEXT, foot_y INTEGER);
CREATE TABLE Action (_id INTEGER PRIMARY KEY, name TEXT, action_type TEXT, frames TEXT, speed_x INTEGER,
  speed_y INTEGER, attack_params TEXT, blast_params TEXT, next_action TEXT, sound TEXT, turn_back INTEGER);
CREATE TABLE Combo (_id INTEGER PRIMARY KEY, actions TEXT, hit_cnt INTEGER, cost INTEGER);
CREATE TABLE Skill (_id INTEGER PRIMARY KEY, name TEXT, actions TEXT, icon TEXT, cool_down INTEGER,
  mp_cost INTEGER, unlock INTEGER, price INTEGER);
