-- kenji: first player (blue swordsman), atlas sprite/kenji.json.
-- Cells are 96x96 with the foot at (48,96) and the body centre at y 52; body_rect (only w/h count) is
-- centred on the foot. Rects are JSON in frame-image pixels; hit_rect marks the frames that hurt.
-- Sword hits reach foot.x+8..+48. Every action that ends names a next_action (an empty one ends
-- the game) except DIE and the WAVE flight (removed when it ends).
BEGIN;
INSERT INTO Frame (_id, filename, offset_x, stay, center_x, center_y, hit_rect, body_rect, foot_y) VALUES
(1,'kenji_stand_0.png',0,8,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(2,'kenji_stand_1.png',0,8,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(3,'kenji_walk_0.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(4,'kenji_walk_1.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(5,'kenji_run_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(6,'kenji_run_1.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(7,'kenji_jump_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(8,'kenji_jump_1.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(9,'kenji_fall_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(10,'kenji_land_0.png',0,4,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(11,'kenji_atk_ready.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(12,'kenji_atk1_hit.png',6,3,48,52,'{"x":56,"y":28,"w":40,"h":28}','{"x":32,"y":8,"w":32,"h":88}',96),
(13,'kenji_atk2_hit.png',6,3,48,52,'{"x":56,"y":44,"w":40,"h":32}','{"x":32,"y":8,"w":32,"h":88}',96),
(14,'kenji_atk3_hit.png',8,4,48,52,'{"x":52,"y":4,"w":44,"h":52}','{"x":32,"y":8,"w":32,"h":88}',96),
(15,'kenji_atk_back.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(16,'kenji_atk_end.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(17,'kenji_air_ready.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(18,'kenji_air_hit.png',0,4,48,52,'{"x":52,"y":40,"w":44,"h":80}','{"x":32,"y":8,"w":32,"h":88}',96),
(19,'kenji_block_0.png',0,10,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(20,'kenji_crash_0.png',0,12,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(21,'kenji_dodge_0.png',0,4,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(22,'kenji_dodge_1.png',0,4,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(23,'kenji_hit_0.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(24,'kenji_hit_1.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(25,'kenji_hitair_0.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(26,'kenji_hitrise_0.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(27,'kenji_hitfall_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(28,'kenji_down_0.png',0,12,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(29,'kenji_die_0.png',0,2,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(30,'kenji_ski_charge.png',0,4,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(31,'kenji_ski_release.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(32,'kenji_ski_rise.png',10,4,48,52,'{"x":52,"y":4,"w":44,"h":52}','{"x":32,"y":8,"w":32,"h":88}',96),
(33,'kenji_wave_0.png',0,2,24,16,'{"x":4,"y":4,"w":40,"h":24}',NULL,16),
(34,'kenji_wave_1.png',0,2,24,16,'{"x":4,"y":4,"w":40,"h":24}',NULL,16);
INSERT INTO Action (_id, name, action_type, frames, speed_x, speed_y, attack_params, blast_params, next_action, sound, turn_back) VALUES
(1,'STAND','ActionLandRepeat','kenji_stand_0.png,kenji_stand_1.png',0,0,NULL,NULL,'',NULL,0),
(2,'WALK','ActionLandRepeat','kenji_walk_0.png,kenji_walk_1.png',3,0,NULL,NULL,'',NULL,0),
(3,'RUN','ActionLandRepeat','kenji_run_0.png,kenji_run_1.png',6,0,NULL,NULL,'',NULL,0),
(4,'JUMP','ActionRise','kenji_jump_0.png,kenji_jump_1.png',0,-28,NULL,NULL,'FALL','jump',0),
(5,'FALL','ActionFall','kenji_fall_0.png',0,0,NULL,NULL,'LAND',NULL,0),
(6,'LAND','ActionLandOnce','kenji_land_0.png',0,0,NULL,NULL,'STAND',NULL,0),
(7,'ATK1','ActionLandOnce','kenji_atk_ready.png,kenji_atk1_hit.png,kenji_atk_back.png,kenji_atk_back.png',0,0,'{"damage_rate":1.0,"hit_type":2,"hit_result":2,"hit_direction":1,"break":2}',NULL,'STAND','swing',0),
(8,'ATK2','ActionLandOnce','kenji_atk_ready.png,kenji_atk2_hit.png,kenji_atk_back.png,kenji_atk_back.png',0,0,'{"damage_rate":1.0,"hit_type":2,"hit_result":2,"hit_direction":2,"break":2}',NULL,'STAND','swing',0),
(9,'ATK3','ActionLandOnce','kenji_atk_ready.png,kenji_atk3_hit.png,kenji_atk_end.png,kenji_atk_end.png',0,0,'{"damage_rate":1.5,"hit_type":2,"hit_result":4,"hit_direction":1,"break":3}',NULL,'STAND','heavy',0),
(10,'ATK_AIR','ActionAirOnce','kenji_air_ready.png,kenji_air_hit.png,kenji_air_hit.png',0,0,'{"damage_rate":1.0,"hit_type":2,"hit_result":2,"hit_direction":3}',NULL,'FALL','swing',0),
(11,'BLOCK','ActionLandRepeat','kenji_block_0.png',0,0,NULL,NULL,'',NULL,0),
(12,'BLOCK_CRASH','ActionLandOnce','kenji_crash_0.png',0,0,NULL,NULL,'STAND','block',0),
(13,'DODGE','ActionLandOnce','kenji_dodge_0.png,kenji_dodge_1.png',8,0,NULL,NULL,'STAND',NULL,0),
(14,'HIT','ActionLandOnce','kenji_hit_0.png,kenji_hit_1.png',0,0,NULL,NULL,'STAND',NULL,0),
(15,'HIT_AIR','ActionAirOnce','kenji_hitair_0.png',0,0,NULL,NULL,'HIT_FALL',NULL,0),
(16,'HIT_RISE','ActionRise','kenji_hitrise_0.png',-4,-24,NULL,NULL,'HIT_FALL',NULL,0),
(17,'HIT_FALL','ActionFall','kenji_hitfall_0.png',0,0,NULL,NULL,'HIT_LAND',NULL,0),
(18,'HIT_LAND','ActionLandOnce','kenji_down_0.png',0,0,NULL,NULL,'STAND',NULL,0),
(19,'DIE','ActionLandDead','kenji_die_0.png',0,0,NULL,NULL,'','voice_die',0),
(20,'SKI_WAVE','ActionLandOnce','kenji_ski_charge.png,kenji_ski_release.png,kenji_atk_back.png',0,0,'{"break":2}','{"frame":1,"type":"flight","action":"WAVE","offset_x":30,"offset_y":-48,"stay":40,"hit":1}','STAND','skill',0),
(21,'WAVE','ActionAirRepeat','kenji_wave_0.png,kenji_wave_1.png',10,0,'{"damage_rate":1.5,"hit_type":1,"hit_result":2,"hit_direction":1}',NULL,'',NULL,0),
(22,'SKI_RISE','ActionLandOnce','kenji_atk_ready.png,kenji_ski_rise.png,kenji_atk_end.png',3,0,'{"damage_rate":2.0,"hit_type":2,"hit_result":4,"hit_direction":1,"break":2}','{"frame":1,"type":"effect","action":"SLASH4","offset_x":40,"offset_y":-52}','STAND','heavy',0);
INSERT INTO Combo (_id, actions, hit_cnt, cost) VALUES
(1,'ATK1,ATK2',2,0),
(2,'ATK1,ATK2,ATK3',3,300);
INSERT INTO Skill (_id, name, actions, icon, cool_down, mp_cost, unlock, price) VALUES
(1,'Wave','SKI_WAVE','ski_wave.png',90,20,1,0),
(2,'Rising','SKI_RISE','ski_rise.png',120,30,0,300);
COMMIT;
