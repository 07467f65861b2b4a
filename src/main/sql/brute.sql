-- brute: enemy 2 (orange, club), atlas sprite/brute.json.
-- Cells are 96x96 with the foot at (48,96) and the body centre at y 52; body_rect (only w/h count) is
-- centred on the foot. Rects are JSON in frame-image pixels; hit_rect marks the frames that hurt.
-- Body is 40 wide. ATK1 chains into ATK2 at its break frame when the AI plays "ATK1,ATK2";
-- ATK2 knocks the player down (hit_result 3).
BEGIN;
INSERT INTO Frame (_id, filename, offset_x, stay, center_x, center_y, hit_rect, body_rect, foot_y) VALUES
(1,'brute_stand_0.png',0,8,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(2,'brute_stand_1.png',0,8,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(3,'brute_walk_0.png',0,6,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(4,'brute_walk_1.png',0,6,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(5,'brute_run_0.png',0,4,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(6,'brute_run_1.png',0,4,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(7,'brute_atk_ready.png',0,6,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(8,'brute_atk_back.png',0,6,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(9,'brute_hit_0.png',0,5,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(10,'brute_hit_1.png',0,5,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(11,'brute_hitair_0.png',0,6,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(12,'brute_hitrise_0.png',0,2,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(13,'brute_hitfall_0.png',0,3,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(14,'brute_down_0.png',0,12,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(15,'brute_die_0.png',0,2,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(16,'brute_atk1_hit.png',4,3,48,52,'{"x":56,"y":24,"w":40,"h":32}','{"x":28,"y":4,"w":40,"h":92}',96),
(17,'brute_atk2_ready.png',0,8,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96),
(18,'brute_atk2_hit.png',4,4,48,52,'{"x":52,"y":40,"w":44,"h":56}','{"x":28,"y":4,"w":40,"h":92}',96),
(19,'brute_atk2_back.png',0,8,48,52,NULL,'{"x":28,"y":4,"w":40,"h":92}',96);
INSERT INTO Action (_id, name, action_type, frames, speed_x, speed_y, attack_params, blast_params, next_action, sound, turn_back) VALUES
(1,'STAND','ActionLandRepeat','brute_stand_0.png,brute_stand_1.png',0,0,NULL,NULL,'',NULL,0),
(2,'WALK','ActionLandRepeat','brute_walk_0.png,brute_walk_1.png',2,0,NULL,NULL,'',NULL,0),
(3,'RUN','ActionLandRepeat','brute_run_0.png,brute_run_1.png',3,0,NULL,NULL,'',NULL,0),
(4,'ATK1','ActionLandOnce','brute_atk_ready.png,brute_atk1_hit.png,brute_atk_back.png',0,0,'{"damage_rate":1.0,"hit_type":1,"hit_result":2,"hit_direction":1,"break":2}',NULL,'STAND','punch',0),
(5,'ATK2','ActionLandOnce','brute_atk2_ready.png,brute_atk2_hit.png,brute_atk2_back.png',0,0,'{"damage_rate":1.5,"hit_type":2,"hit_result":3,"hit_direction":1}',NULL,'STAND','heavy',0),
(6,'HIT','ActionLandOnce','brute_hit_0.png,brute_hit_1.png',0,0,NULL,NULL,'STAND',NULL,0),
(7,'HIT_AIR','ActionAirOnce','brute_hitair_0.png',0,0,NULL,NULL,'HIT_FALL',NULL,0),
(8,'HIT_RISE','ActionRise','brute_hitrise_0.png',-4,-24,NULL,NULL,'HIT_FALL',NULL,0),
(9,'HIT_FALL','ActionFall','brute_hitfall_0.png',0,0,NULL,NULL,'HIT_LAND',NULL,0),
(10,'HIT_LAND','ActionLandOnce','brute_down_0.png',0,0,NULL,NULL,'STAND',NULL,0),
(11,'DIE','ActionLandDead','brute_die_0.png',0,0,NULL,NULL,'','voice_die',0);
COMMIT;
