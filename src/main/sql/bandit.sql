-- bandit: enemy 1 (red brawler), atlas sprite/bandit.json.
-- Cells are 96x96 with the foot at (48,96) and the body centre at y 52; body_rect (only w/h count) is
-- centred on the foot. Rects are JSON in frame-image pixels; hit_rect marks the frames that hurt.
-- Punch reaches foot.x+8..+44, so it lands on the player from the ai_script distance (40, core.sql).
BEGIN;
INSERT INTO Frame (_id, filename, offset_x, stay, center_x, center_y, hit_rect, body_rect, foot_y) VALUES
(1,'bandit_stand_0.png',0,8,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(2,'bandit_stand_1.png',0,8,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(3,'bandit_walk_0.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(4,'bandit_walk_1.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(5,'bandit_run_0.png',0,4,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(6,'bandit_run_1.png',0,4,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(7,'bandit_atk_ready.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(8,'bandit_atk_back.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(9,'bandit_hit_0.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(10,'bandit_hit_1.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(11,'bandit_hitair_0.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(12,'bandit_hitrise_0.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(13,'bandit_hitfall_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(14,'bandit_down_0.png',0,12,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(15,'bandit_die_0.png',0,2,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(16,'bandit_atk1_hit.png',4,3,48,52,'{"x":56,"y":30,"w":36,"h":24}','{"x":32,"y":8,"w":32,"h":88}',96);
INSERT INTO Action (_id, name, action_type, frames, speed_x, speed_y, attack_params, blast_params, next_action, sound, turn_back) VALUES
(1,'STAND','ActionLandRepeat','bandit_stand_0.png,bandit_stand_1.png',0,0,NULL,NULL,'',NULL,0),
(2,'WALK','ActionLandRepeat','bandit_walk_0.png,bandit_walk_1.png',3,0,NULL,NULL,'',NULL,0),
(3,'RUN','ActionLandRepeat','bandit_run_0.png,bandit_run_1.png',4,0,NULL,NULL,'',NULL,0),
(4,'ATK1','ActionLandOnce','bandit_atk_ready.png,bandit_atk1_hit.png,bandit_atk_back.png',0,0,'{"damage_rate":1.0,"hit_type":1,"hit_result":2,"hit_direction":1}',NULL,'STAND','punch',0),
(5,'HIT','ActionLandOnce','bandit_hit_0.png,bandit_hit_1.png',0,0,NULL,NULL,'STAND',NULL,0),
(6,'HIT_AIR','ActionAirOnce','bandit_hitair_0.png',0,0,NULL,NULL,'HIT_FALL',NULL,0),
(7,'HIT_RISE','ActionRise','bandit_hitrise_0.png',-4,-24,NULL,NULL,'HIT_FALL',NULL,0),
(8,'HIT_FALL','ActionFall','bandit_hitfall_0.png',0,0,NULL,NULL,'HIT_LAND',NULL,0),
(9,'HIT_LAND','ActionLandOnce','bandit_down_0.png',0,0,NULL,NULL,'STAND',NULL,0),
(10,'DIE','ActionLandDead','bandit_die_0.png',0,0,NULL,NULL,'','voice_die',0);
COMMIT;
