-- mei: second player (teal), atlas sprite/mei.json; locked in core.Player until bought.
-- Cells are 96x96 with the foot at (48,96) and the body centre at y 52; body_rect (only w/h count) is
-- centred on the foot. Rects are JSON in frame-image pixels; hit_rect marks the frames that hurt.
-- SKI_SPIN hits both sides (foot.x-44..+44); STAR flights pierce two enemies.
BEGIN;
INSERT INTO Frame (_id, filename, offset_x, stay, center_x, center_y, hit_rect, body_rect, foot_y) VALUES
(1,'mei_stand_0.png',0,8,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(2,'mei_stand_1.png',0,8,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(3,'mei_walk_0.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(4,'mei_walk_1.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(5,'mei_run_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(6,'mei_run_1.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(7,'mei_jump_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(8,'mei_jump_1.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(9,'mei_fall_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(10,'mei_land_0.png',0,4,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(11,'mei_atk_ready.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(12,'mei_atk1_hit.png',6,3,48,52,'{"x":56,"y":28,"w":40,"h":28}','{"x":32,"y":8,"w":32,"h":88}',96),
(13,'mei_atk2_hit.png',6,3,48,52,'{"x":56,"y":44,"w":40,"h":32}','{"x":32,"y":8,"w":32,"h":88}',96),
(14,'mei_atk3_hit.png',8,4,48,52,'{"x":52,"y":4,"w":44,"h":52}','{"x":32,"y":8,"w":32,"h":88}',96),
(15,'mei_atk_back.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(16,'mei_atk_end.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(17,'mei_air_ready.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(18,'mei_air_hit.png',0,4,48,52,'{"x":52,"y":40,"w":44,"h":80}','{"x":32,"y":8,"w":32,"h":88}',96),
(19,'mei_block_0.png',0,10,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(20,'mei_crash_0.png',0,12,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(21,'mei_dodge_0.png',0,4,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(22,'mei_dodge_1.png',0,4,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(23,'mei_hit_0.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(24,'mei_hit_1.png',0,5,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(25,'mei_hitair_0.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(26,'mei_hitrise_0.png',0,2,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(27,'mei_hitfall_0.png',0,3,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(28,'mei_down_0.png',0,12,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(29,'mei_die_0.png',0,2,48,80,NULL,'{"x":16,"y":64,"w":64,"h":32}',96),
(30,'mei_ski_charge.png',0,4,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(31,'mei_ski_release.png',0,6,48,52,NULL,'{"x":32,"y":8,"w":32,"h":88}',96),
(32,'mei_spin_0.png',0,3,48,52,'{"x":4,"y":34,"w":88,"h":28}','{"x":32,"y":8,"w":32,"h":88}',96),
(33,'mei_spin_1.png',0,3,48,52,'{"x":4,"y":34,"w":88,"h":28}','{"x":32,"y":8,"w":32,"h":88}',96),
(34,'mei_star_0.png',0,2,16,16,'{"x":4,"y":4,"w":24,"h":24}',NULL,16),
(35,'mei_star_1.png',0,2,16,16,'{"x":4,"y":4,"w":24,"h":24}',NULL,16);
INSERT INTO Action (_id, name, action_type, frames, speed_x, speed_y, attack_params, blast_params, next_action, sound, turn_back) VALUES
(1,'STAND','ActionLandRepeat','mei_stand_0.png,mei_stand_1.png',0,0,NULL,NULL,'',NULL,0),
(2,'WALK','ActionLandRepeat','mei_walk_0.png,mei_walk_1.png',3,0,NULL,NULL,'',NULL,0),
(3,'RUN','ActionLandRepeat','mei_run_0.png,mei_run_1.png',6,0,NULL,NULL,'',NULL,0),
(4,'JUMP','ActionRise','mei_jump_0.png,mei_jump_1.png',0,-28,NULL,NULL,'FALL','jump',0),
(5,'FALL','ActionFall','mei_fall_0.png',0,0,NULL,NULL,'LAND',NULL,0),
(6,'LAND','ActionLandOnce','mei_land_0.png',0,0,NULL,NULL,'STAND',NULL,0),
(7,'ATK1','ActionLandOnce','mei_atk_ready.png,mei_atk1_hit.png,mei_atk_back.png,mei_atk_back.png',0,0,'{"damage_rate":1.0,"hit_type":2,"hit_result":2,"hit_direction":1,"break":2}',NULL,'STAND','swing',0),
(8,'ATK2','ActionLandOnce','mei_atk_ready.png,mei_atk2_hit.png,mei_atk_back.png,mei_atk_back.png',0,0,'{"damage_rate":1.0,"hit_type":2,"hit_result":2,"hit_direction":2,"break":2}',NULL,'STAND','swing',0),
(9,'ATK3','ActionLandOnce','mei_atk_ready.png,mei_atk3_hit.png,mei_atk_end.png,mei_atk_end.png',0,0,'{"damage_rate":1.5,"hit_type":2,"hit_result":4,"hit_direction":1,"break":3}',NULL,'STAND','heavy',0),
(10,'ATK_AIR','ActionAirOnce','mei_air_ready.png,mei_air_hit.png,mei_air_hit.png',0,0,'{"damage_rate":1.0,"hit_type":2,"hit_result":2,"hit_direction":3}',NULL,'FALL','swing',0),
(11,'BLOCK','ActionLandRepeat','mei_block_0.png',0,0,NULL,NULL,'',NULL,0),
(12,'BLOCK_CRASH','ActionLandOnce','mei_crash_0.png',0,0,NULL,NULL,'STAND','block',0),
(13,'DODGE','ActionLandOnce','mei_dodge_0.png,mei_dodge_1.png',8,0,NULL,NULL,'STAND',NULL,0),
(14,'HIT','ActionLandOnce','mei_hit_0.png,mei_hit_1.png',0,0,NULL,NULL,'STAND',NULL,0),
(15,'HIT_AIR','ActionAirOnce','mei_hitair_0.png',0,0,NULL,NULL,'HIT_FALL',NULL,0),
(16,'HIT_RISE','ActionRise','mei_hitrise_0.png',-4,-24,NULL,NULL,'HIT_FALL',NULL,0),
(17,'HIT_FALL','ActionFall','mei_hitfall_0.png',0,0,NULL,NULL,'HIT_LAND',NULL,0),
(18,'HIT_LAND','ActionLandOnce','mei_down_0.png',0,0,NULL,NULL,'STAND',NULL,0),
(19,'DIE','ActionLandDead','mei_die_0.png',0,0,NULL,NULL,'','voice_die',0),
(20,'SKI_SPIN','ActionLandOnce','mei_spin_0.png,mei_spin_1.png,mei_spin_0.png,mei_spin_1.png',4,0,'{"damage_rate":2.0,"hit_type":2,"hit_result":2,"hit_direction":1,"break":3}',NULL,'STAND','skill',0),
(21,'SKI_STAR','ActionLandOnce','mei_ski_charge.png,mei_ski_release.png,mei_atk_back.png',0,0,'{"break":2}','{"frame":1,"type":"flight","action":"STAR","offset_x":30,"offset_y":-48,"stay":30,"hit":2}','STAND','skill',0),
(22,'STAR','ActionAirRepeat','mei_star_0.png,mei_star_1.png',12,0,'{"damage_rate":1.2,"hit_type":1,"hit_result":2,"hit_direction":1}',NULL,'',NULL,0);
INSERT INTO Combo (_id, actions, hit_cnt, cost) VALUES
(1,'ATK1,ATK2',2,0),
(2,'ATK1,ATK2,ATK3',3,300);
INSERT INTO Skill (_id, name, actions, icon, cool_down, mp_cost, unlock, price) VALUES
(1,'Spin','SKI_SPIN','ski_spin.png',90,20,1,0),
(2,'Star','SKI_STAR','ski_star.png',120,30,0,400);
COMMIT;
