package com.bralaren.dragon;

/**
 * This holds the static table of every mission together with the fields of a single mission. The
 * fields are package-private and non-final, so any class in com.bralaren.dragon can read the shared
 * MISSIONS entries directly and change them.
 */
public class TMissionDefinition {

	/**
	 * This matches the three CLASS_ values 0, 1 and 2. A fourth class needs both a new constant
	 * and this count raised.
	 */
	public static final int MISSION_CLASS_COUNT = 3;
	/**
	 * Keep this in step with SESSION_HALF_LIMIT, which is written out as 120 rather than computed
	 * from this value.
	 */
	public static final int SESSION_LIMIT = 240;
	/**
	 * This is a separate literal equal to SESSION_LIMIT / 2 (240 / 2 = 120). It does not follow a
	 * change to SESSION_LIMIT, so the two must be edited together.
	 */
	public static final int SESSION_HALF_LIMIT = 120;
	public static final int CLASS_COINS = 0;
	public static final int CLASS_DISTANCE = 1;
	public static final int CLASS_COMBAT = 2;

	/**
	 * This is the only reward type defined here, and every MISSIONS entry passes the literal 0 as
	 * rewardType. The amount still varies per entry through rewardAmount.
	 */
	public static final int REWARD_NONE = 0;

	/**
	 * Entries store the string value, not the constant name, in missionEvent. Changing a value
	 * here changes the missionEvent of every entry that uses the constant.
	 */
	public static final String EVENT_GOT_COIN = "GotCoin";
	public static final String EVENT_GOT_HP = "GotHP";
	/**
	 * The distance entries count this event, so their targets are in meters; "Run 250m in one
	 * game." targets 250.
	 */
	public static final String EVENT_RAN_1_METER = "Ran1Meter";
	public static final String EVENT_GLIDE_1_METER = "Glide1Meter";
	public static final String EVENT_DIED = "Died";
	public static final String EVENT_BOSS_KILL = "BossKill";
	public static final String EVENT_DESTROYED_STATIC_HAZARD = "DestroyedStaticHazard";
	public static final String EVENT_SMASH_INTO_STATIC_HAZARD = "SmashIntoStaticHazard";
	public static final String EVENT_KILLED_MOVING_ENEMY = "KilledMovingEnemy";
	public static final String EVENT_FIRE_WEAPON = "FireWeapon";
	public static final String EVENT_PLAY_GAME = "PlayGame";
	public static final String EVENT_ENEMY_BULLET_SHOT = "ExampleCompany";
	public static final String EVENT_NEAR_MISS_STATIC_HAZARD = "NearMissStaticHazard";

	/**
	 * The array position is the mission id, and every entry passes its own position as missionID,
	 * so entries may only be appended at the end. Inserting, removing or reordering an entry
	 * shifts the id of every later mission. The table runs from 0 to 119 in three blocks of 40:
	 * 0-39 are CLASS_COINS, 40-79 are CLASS_DISTANCE and 80-119 are CLASS_COMBAT. The class is set
	 * per entry, not taken from the event, so the PlayGame missions 7, 21 and 35 sit in
	 * CLASS_COINS.
	 */
	public static final TMissionDefinition[] MISSIONS = new TMissionDefinition[] { new TMissionDefinition(0, // USE THE INDEX AS THE UID!
			TMissionDefinition.CLASS_COINS, "Collect 25 Coins in one Game.", "",
			EVENT_GOT_COIN, false, false, "", 25, 0, 0, 0, 0, 50,
			MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(1, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 200 Coins over time.", "",
					EVENT_GOT_COIN, true, true, " Coins remaining.", 200, 0, 0, 0,
					0, 150, MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							2, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 40 Coins in one Game.", "",
							EVENT_GOT_COIN, false, false, "", 40, 0, 0, 0, 0, 150,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(3, // USE THE INDEX AS THE UID!
									TMissionDefinition.CLASS_COINS, "Collect 400 Coins over time.",
									"", EVENT_GOT_COIN, true, true, " Coins remaining.", 400, 0, 0,
									0, 0, 200, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(4, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 2 HP Packs in one Game.", "",
					EVENT_GOT_HP, false, false, "", 2, 0, 0, 0, 0, 150,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(5, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 50 Coins in one Game.", "",
					EVENT_GOT_COIN, false, false, "", 50, 0, 0, 0, 0, 200,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							6, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 600 Coins over time.", "",
							EVENT_GOT_COIN, true, true, " Coins remaining.", 600, 0, 0, 0,
							0, 300, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(7, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Play the game 10 times!", "",
					EVENT_PLAY_GAME, true, true, " times remaining.", 10, 0, 0, 0, 0,
					350, MissionEvalCallbacks.ProgressTotalCallback.getInstance()),
			new TMissionDefinition(8, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 70 Coins in one Game.", "",
					EVENT_GOT_COIN, false, false, "", 70, 0, 0, 0, 0, 300,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							9, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 15 HP Packs over time.",
							"", EVENT_GOT_HP, true, true, " left.", 15, 0, 0, 0, 0, 300,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(10, // USE THE INDEX AS THE UID!
									TMissionDefinition.CLASS_COINS, "Collect 800 Coins over time.",
									"", EVENT_GOT_COIN, true, true, " Coins remaining.", 800, 0, 0,
									0, 0, 400, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(11, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 5 HP Packs in one Game.", "",
					EVENT_GOT_HP, false, false, "", 5, 0, 0, 0, 0, 500,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							12, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 100 Coins in one Game.", "",
							EVENT_GOT_COIN, false, false, "", 100, 0, 0, 0, 0, 500,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(13, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Magnet 140 Coins in one game.", "",
					EVENT_GOT_COIN, false, false, "", 140, 0, 0, 0, 0, 500,
					MissionEvalCallbacks.BoostProgressCallback.getInstance()),
			new TMissionDefinition(14, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 6 HP Packs in one Game.", "",
					EVENT_GOT_HP, false, false, "", 6, 0, 0, 0, 0, 800,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							15, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 1000 Coins over time.", "",
							EVENT_GOT_COIN, true, true, " Coins remaining.", 1000, 0, 0, 0, 0,
							600, MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(16, // USE THE INDEX AS THE UID!
									TMissionDefinition.CLASS_COINS, "Collect 180 Coins in one Game.",
									"", EVENT_GOT_COIN, false, false, "", 180, 0, 0, 0, 0, 1000,
									MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(17, // USE THE INDEX AS THE UID!
									TMissionDefinition.CLASS_COINS, "Collect 1500 Coins over time.",
									"", EVENT_GOT_COIN, true, true, " Coins remaining.", 1500, 0, 0,
									0, 0, 800, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(18, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 200 Coins in one Game.", "",
					EVENT_GOT_COIN, false, false, "", 200, 0, 0, 0, 0, 1500,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							19, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 30 HP Packs over time.",
							"", EVENT_GOT_HP, true, true, " left.", 30, 0, 0, 0, 0, 1000,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(20, // USE THE INDEX AS THE UID!
									TMissionDefinition.CLASS_COINS, "Collect 2000 Coins over time.",
									"", EVENT_GOT_COIN, true, true, " Coins remaining.", 2000, 0, 0,
									0, 0, 1500, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(21, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Play the game 20 times!", "",
					EVENT_PLAY_GAME, true, true, " times remaining.", 20, 0, 0, 0, 0,
					2000, MissionEvalCallbacks.ProgressTotalCallback.getInstance()),
			new TMissionDefinition(22, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 3000 Coins over time.", "",
					EVENT_GOT_COIN, true, true, " Coins remaining.", 3000, 0, 0, 0, 0,
					2000, MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(23, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 250 Coins in one Game.",
							"", EVENT_GOT_COIN, false, false, "", 250, 0, 0, 0, 0, 2000,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(24, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 280 Coins in one Game.", "",
					EVENT_GOT_COIN, false, false, "", 280, 0, 0, 0, 0, 2500,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(25, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 5000 Coins over time.",
							"", EVENT_GOT_COIN, true, true, " Coins remaining.", 5000, 0, 0, 0,
							0, 2500, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(26, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 50 HP Packs over time.", "",
					EVENT_GOT_HP, true, true, " left.", 50, 0, 0, 0, 0, 1500,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(27, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 300 Coins in one Game.",
							"", EVENT_GOT_COIN, false, false, "", 300, 0, 0, 0, 0, 2750,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(28, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 10000 Coins over time.", "",
					EVENT_GOT_COIN, true, true, " Coins remaining.", 10000, 0, 0, 0, 0,
					3500, MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							29, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 7 HP Packs in one Game.", "",
							EVENT_GOT_HP, false, false, "", 7, 0, 0, 0, 0, 2500,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(30, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 20000 Coins over time.", "",
					EVENT_GOT_COIN, true, true, " Coins remaining.", 20000, 0, 0, 0, 0,
					4000, MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							31, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 8 HP Packs in one Game.", "",
							EVENT_GOT_HP, false, false, "", 8, 0, 0, 0, 0, 3000,
							MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(32, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 350 Coins in one Game.", "",
					EVENT_GOT_COIN, false, false, "", 350, 0, 0, 0, 0, 3000,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(
							33, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COINS, "Collect 30000 Coins over time.", "",
							EVENT_GOT_COIN, true, true, " Coins remaining.", 30000, 0, 0, 0, 0,
							5000, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(34, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 400 Coins in one Game.", "",
					EVENT_GOT_COIN, false, false, "", 400, 0, 0, 0, 0, 5000,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(35, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Play the game 50 times!", "",
					EVENT_PLAY_GAME, true, true, " times remaining.", 50, 0, 0, 0, 0,
					3000, MissionEvalCallbacks.ProgressTotalCallback.getInstance()),
			new TMissionDefinition(36, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 50000 Coins over time.", "",
					EVENT_GOT_COIN, true, true, " Coins remaining.", 50000, 0, 0, 0, 0,
					8000, MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(37, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 150 HP Packs over time.", "",
					EVENT_GOT_HP, true, true, " left.", 150, 0, 0, 0, 0, 4000,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(38, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 9 HP Packs in one Game.", "",
					EVENT_GOT_HP, false, false, "", 9, 0, 0, 0, 0, 4000,
					MissionEvalCallbacks.ProgressSumCallback.getInstance()),
			new TMissionDefinition(39, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COINS, "Collect 100000 Coins over time.", "",
					EVENT_GOT_COIN, true, true, " Coins remaining.", 100000, 0, 0, 0, 0,
					9500, MissionEvalCallbacks.ProgressSumCallback.getInstance()), new TMissionDefinition(40, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_DISTANCE, "Run 150m in one game.", "",
							EVENT_RAN_1_METER, false, false, "", 150, 0, 0, 0, 0, 100,
							MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(41, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 250m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 250, 0, 0, 0, 0, 150,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(42, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 400m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 400, 0, 0, 0, 0, 200,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(43, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 300m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 300, 0, 0, 0, 0, 200,
					MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(44, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 1000m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 1000, 0, 0, 0, 0,
					250, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(45, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 500m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 500, 0, 0, 0, 0, 250,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(46, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "End a game between 200m and 400m.", "",
					EVENT_DIED, false, false, "", 1, 0, 200, 400, 0, 250,
					MissionEvalCallbacks.ParamRangeCallback.getInstance()), new TMissionDefinition(47, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_DISTANCE, "Run 2000m over time.", "",
							EVENT_RAN_1_METER, true, true, " to go.", 2000, 0, 0, 0, 0,
							300, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(48, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 150m without collecting Coins.", "",
					EVENT_RAN_1_METER, false, false, "", 150, 0, 0, 0, 0, 300,
					MissionEvalCallbacks.DelegateWhenNotBlockedCallback.getInstance()),
			new TMissionDefinition(49, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Glide 100m in one game.", "",
					EVENT_GLIDE_1_METER, false, false, "", 100, 0, 0, 0, 0, 300,
					MissionEvalCallbacks.ProgressAddThreeCallback.getInstance()),
			new TMissionDefinition(50, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 700m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 700, 0, 0, 0, 0, 350,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(51, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 3000m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 3000, 0, 0, 0, 0,
					350, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(52, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 400m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 400, 0, 0, 0, 0, 350,
					MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(53, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Glide 300m over time.", "",
					EVENT_GLIDE_1_METER, true, true, " to go.", 300, 0, 0, 0, 0, 375,
					MissionEvalCallbacks.ProgressAddThreeCallback.getInstance()),
			new TMissionDefinition(54, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 200m without collecting Coins.", "",
					EVENT_RAN_1_METER, false, false, "", 200, 0, 0, 0, 0, 400,
					MissionEvalCallbacks.DelegateWhenNotBlockedCallback.getInstance()),
			new TMissionDefinition(55, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "End a game between 300m and 400m.", "",
					EVENT_DIED, false, false, "", 1, 0, 300, 400, 0, 400,
					MissionEvalCallbacks.ParamRangeCallback.getInstance()),
			new TMissionDefinition(56, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 800m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 800, 0, 0, 0, 0, 400,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(57, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Die a bloody death.", "", EVENT_DIED,
					false, false, "", 1, 0, 0, 0, 0, 400, MissionEvalCallbacks.MagnetFlagCallback.getInstance()),
			new TMissionDefinition(58, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 4000m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 4000, 0, 0, 0, 0,
					500, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(59, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Glide 200m in one game.", "",
					EVENT_GLIDE_1_METER, false, false, "", 200, 0, 0, 0, 0, 500,
					MissionEvalCallbacks.ProgressAddThreeCallback.getInstance()),
			new TMissionDefinition(60, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 500m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 500, 0, 0, 0, 0, 500,
					MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(61, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "End a game between 500m and 550m.", "",
					EVENT_DIED, false, false, "", 1, 0, 500, 550, 0, 500,
					MissionEvalCallbacks.ParamRangeCallback.getInstance()),
			new TMissionDefinition(62, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 5000m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 5000, 0, 0, 0, 0,
					600, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(63, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 1000m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 1000, 0, 0, 0, 0, 600,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(64, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 700m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 700, 0, 0, 0, 0, 600,
					MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(65, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Glide 500m over time.", "",
					EVENT_GLIDE_1_METER, true, true, " to go.", 500, 0, 0, 0, 0, 600,
					MissionEvalCallbacks.ProgressAddThreeCallback.getInstance()),
			new TMissionDefinition(66, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 1250m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 1250, 0, 0, 0, 0, 650,
					MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(67, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 800m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 800, 0, 0, 0, 0, 700,
					MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(68, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Glide 250m in one game.", "",
					EVENT_GLIDE_1_METER, false, false, "", 250, 0, 0, 0, 0, 750,
					MissionEvalCallbacks.ProgressAddThreeCallback.getInstance()),
			new TMissionDefinition(69, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 7500m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 7500, 0, 0, 0, 0,
					800, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(70, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 1500m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 1500, 0, 0, 0, 0,
					1000, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(71, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 1300m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 1300, 0, 0, 0, 0,
					1500, MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(72, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Glide 1000m over time.", "",
					EVENT_GLIDE_1_METER, true, true, " to go.", 1000, 0, 0, 0, 0,
					1250, MissionEvalCallbacks.ProgressAddThreeCallback.getInstance()),
			new TMissionDefinition(73, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 1750m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 1750, 0, 0, 0, 0,
					2000, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(74, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 10000m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 10000, 0, 0, 0, 0,
					2000, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(75, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Reach 1500m without shooting.", "",
					EVENT_RAN_1_METER, false, false, "", 1500, 0, 0, 0, 0,
					2500, MissionEvalCallbacks.NotFiredProgressCallback.getInstance()),
			new TMissionDefinition(76, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 1900m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 1900, 0, 0, 0, 0,
					3000, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(77, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 2000m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 2000, 0, 0, 0, 0,
					3500, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(78, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 2500m in one game.", "",
					EVENT_RAN_1_METER, false, false, "", 2500, 0, 0, 0, 0,
					4000, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(79, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_DISTANCE, "Run 50000m over time.", "",
					EVENT_RAN_1_METER, true, true, " to go.", 50000, 0, 0, 0, 0,
					7500, MissionEvalCallbacks.ProgressAddFiveCallback.getInstance()),
			new TMissionDefinition(80, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Destroy 3 Crates in one game.", "",
					EVENT_DESTROYED_STATIC_HAZARD, false, false, "", 3, 0, 0, 0, 0,
					100, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(81, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 2 Sword Goons in one game.", "",
					EVENT_KILLED_MOVING_ENEMY, false, false, "", 2, 0, 0, 0, 0, 100,
					MissionEvalCallbacks.ExactCountAddOneIfSubtypeCallback.getInstance()),
			new TMissionDefinition(82, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Fire 30 Pistol rounds", "",
					EVENT_FIRE_WEAPON, false, false, "", 30, 0, 0, 0, 0, 100,
					MissionEvalCallbacks.SelectedCharProgressCallback.getInstance()),
			new TMissionDefinition(83, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Smash into 2 Crates in one game.", "",
					EVENT_SMASH_INTO_STATIC_HAZARD, false, false, "", 2, 0, 0, 0, 0,
					100, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(84, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 2 Saws in one game.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, false, false, "", 2, 3, 0, 0, 0,
					150, MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()),
			new TMissionDefinition(85, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Shoot 1 enemy bullet in one game.", "",
					EVENT_ENEMY_BULLET_SHOT, false, false, "", 1, 0, 0, 0, 0, 150,
					MissionEvalCallbacks.AmountSumCallback.getInstance()),
			new TMissionDefinition(86, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Destroy 15 Crates over time.", "",
					EVENT_DESTROYED_STATIC_HAZARD, true, true, " left.", 15, 0, 0, 0, 0,
					200, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(87, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 1 Boss", "", EVENT_BOSS_KILL, false,
					false, "", 1, 0, 0, 0, 0, 500, MissionEvalCallbacks.ProgressAddCallback.getInstance()),
			new TMissionDefinition(88, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 3 Jet Men in one game.", "",
					EVENT_KILLED_MOVING_ENEMY, false, false, "", 3, 1, 0, 0, 0, 300,
					MissionEvalCallbacks.ExactCountAddOneIfSubtypeCallback.getInstance()),
			new TMissionDefinition(89, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Fire 200 Pistol rounds over time.", "",
					EVENT_FIRE_WEAPON, true, true, " shots left.", 200, 0, 0, 0, 0, 300,
					MissionEvalCallbacks.SelectedCharProgressCallback.getInstance()), new TMissionDefinition(90, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Smash into 3 Junk Piles in one game.",
							"", EVENT_SMASH_INTO_STATIC_HAZARD, false, false, "", 3, 6, 0, 0, 0,
							350, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(91, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 10 Air Mines over time.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, true, true, " left.", 10, 4, 0, 0, 0, 400,
					MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()), new TMissionDefinition(92, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Shoot 20 enemy bullets over time.", "",
							EVENT_ENEMY_BULLET_SHOT, true, true, " left.", 20, 0, 0, 0, 0, 400,
							MissionEvalCallbacks.AmountSumCallback.getInstance()),
			new TMissionDefinition(93, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Destroy 20 Barrels over time.", "",
					EVENT_DESTROYED_STATIC_HAZARD, true, true, " left.", 20, 5, 0, 0, 0,
					450, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(94, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 5 Bosses over time", "",
					EVENT_BOSS_KILL, true, true, " left.", 5, 0, 0, 0, 0, 750,
					MissionEvalCallbacks.ProgressAddCallback.getInstance()),
			new TMissionDefinition(95, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 4 Jet Men in one game.", "",
					EVENT_KILLED_MOVING_ENEMY, false, false, "", 4, 1, 0, 0, 0, 450,
					MissionEvalCallbacks.ExactCountAddOneIfSubtypeCallback.getInstance()),
			new TMissionDefinition(96, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Fire 200 Shotgun shells over time.", "",
					EVENT_FIRE_WEAPON, true, true, " shots left.", 200, 1, 0, 0, 0, 500,
					MissionEvalCallbacks.SelectedCharProgressCallback.getInstance()),
			new TMissionDefinition(97, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Smash into 20 Crates over time.", "",
					EVENT_SMASH_INTO_STATIC_HAZARD, true, true, " left.", 20, 0, 0, 0, 0, 500,
					MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(98, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 15 Land Mines over time.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, true, true, " left.", 15, 7, 0, 0, 0, 500,
					MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()),
			new TMissionDefinition(99, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Shoot 5 enemy bullets in one game.", "",
					EVENT_ENEMY_BULLET_SHOT, false, false, "", 5, 0, 0, 0, 0, 500,
					MissionEvalCallbacks.AmountSumCallback.getInstance()), new TMissionDefinition(100, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Destroy 20 Land Mines over time.", "",
							EVENT_DESTROYED_STATIC_HAZARD, true, true, " left.", 20, 7, 0, 0, 0,
							600, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(101, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 15 Sword Goons over time.", "",
					EVENT_KILLED_MOVING_ENEMY, true, true, " left.", 15, 0, 0, 0, 0, 600,
					MissionEvalCallbacks.ExactCountAddOneIfSubtypeCallback.getInstance()),
			new TMissionDefinition(102, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Fire 200 SMG Rounds over time.", "",
					EVENT_FIRE_WEAPON, true, true, " shots left.", 200, 2, 0, 0, 0, 750,
					MissionEvalCallbacks.SelectedCharProgressCallback.getInstance()), new TMissionDefinition(103, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Smash into 15 Death Rays over time.", "",
							EVENT_SMASH_INTO_STATIC_HAZARD, true, true, " left.", 15, 8, 0, 0, 0,
							750, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(104, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 10 Saws in one game.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, false, false, "", 10, 3, 0, 0, 0, 1000,
					MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()), new TMissionDefinition(
							105, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Destroy 25 Death Rays over time.", "",
							EVENT_DESTROYED_STATIC_HAZARD, true, true, " left.", 25, 8, 0, 0, 0,
							800, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(106, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 25 Jet Men over time.", "",
					EVENT_KILLED_MOVING_ENEMY, true, true, " left.", 25, 1, 0, 0, 0,
					900, MissionEvalCallbacks.ExactCountAddOneIfSubtypeCallback.getInstance()),
			new TMissionDefinition(107, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Fire 50 RPG projectiles over time.", "",
					EVENT_FIRE_WEAPON, true, true, " left.", 50, 3, 0, 0, 0, 1000,
					MissionEvalCallbacks.SelectedCharProgressCallback.getInstance()), new TMissionDefinition(
							108, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Smash into 10 Barrels in one game.",
							"", EVENT_SMASH_INTO_STATIC_HAZARD, false, false, "", 10, 5, 0, 0, 0,
							1000, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(109, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 30 Spike Boards over time.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, true, true, " left.", 30, 1, 0, 0, 0,
					1000, MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()), new TMissionDefinition(110, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Kill 10 Bosses over time", "",
							EVENT_BOSS_KILL, true, true, " left.", 10, 0, 0, 0, 0, 1250,
							MissionEvalCallbacks.ProgressAddCallback.getInstance()),
			new TMissionDefinition(111, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Destroy 30 Spike Boards over time.", "",
					EVENT_DESTROYED_STATIC_HAZARD, true, true, " left.", 30, 1, 0, 0, 0,
					1250, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(112, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Kill 30 Knife Goons over time.", "",
					EVENT_KILLED_MOVING_ENEMY, true, true, " left.", 30, 0, 0, 0, 0,
					1250, MissionEvalCallbacks.ExactCountAddOneIfSubtypeCallback.getInstance()),
			new TMissionDefinition(113, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Fire 100 Explosive Arrows over time.",
					"", EVENT_FIRE_WEAPON, true, true, " left.", 100, 4, 0, 0, 0,
					1500, MissionEvalCallbacks.SelectedCharProgressCallback.getInstance()), new TMissionDefinition(
							114, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Smash into 15 Crates in one game.",
							"", EVENT_SMASH_INTO_STATIC_HAZARD, false, false, "", 15, 0, 0, 0, 0,
							1500, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(115, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 8 Land Mines in one game.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, false, false, "", 8, 7, 0, 0, 0, 1500,
					MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()), new TMissionDefinition(
							116, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Kill 20 Bosses over time", "",
							EVENT_BOSS_KILL, true, true, " left.", 20, 0, 0, 0, 0, 2000,
							MissionEvalCallbacks.ProgressAddCallback.getInstance()), new TMissionDefinition(117, // USE THE INDEX AS THE UID!
									TMissionDefinition.CLASS_COMBAT, "Destroy 100 Crates over time.",
									"", EVENT_DESTROYED_STATIC_HAZARD, true, true, " left.", 100, 0,
									0, 0, 0, 2000, MissionEvalCallbacks.SubtypeCountCallback.getInstance()),
			new TMissionDefinition(118, // USE THE INDEX AS THE UID!
					TMissionDefinition.CLASS_COMBAT, "Near miss 15 Saws in one game.", "",
					EVENT_NEAR_MISS_STATIC_HAZARD, false, false, "", 15, 3, 0, 0, 0, 2500,
					MissionEvalCallbacks.SubtypeMatchCountCallback.getInstance()), new TMissionDefinition(119, // USE THE INDEX AS THE UID!
							TMissionDefinition.CLASS_COMBAT, "Kill 2 Bosses in one game.", "",
							EVENT_BOSS_KILL, false, false, "", 2, 0, 0, 0, 0, 4000,
							MissionEvalCallbacks.ProgressAddCallback.getInstance()) };

	/**
	 * For every table entry this equals the entry's index in MISSIONS.
	 */
	int missionId;
	/**
	 * For every table entry this is one of CLASS_COINS, CLASS_DISTANCE or CLASS_COMBAT.
	 */
	int missionClass;
	String missionName;
	/**
	 * Every table entry passes the empty string here; the mission text is carried by missionName.
	 */
	String missionDesc;
	String missionEvent;
	/**
	 * In every entry overTime and displayRemaining are equal. The entries passing true are the
	 * "over time" goals and the "Play the game" counts; the "in one game" goals pass false.
	 */
	boolean overTime;
	boolean displayRemaining;
	/**
	 * Non-empty values begin with their own leading space, as in " Coins remaining.". Entries with
	 * displayRemaining false pass the empty string.
	 */
	String remainingSuffix;
	/**
	 * This is in the unit of the event, for example 150 for "Run 150m in one game." with
	 * EVENT_RAN_1_METER. It is 1 for single-event goals such as "Die a bloody death." and the
	 * range entries. The largest value is 100000 (entry 39), well within int.
	 */
	int targetAmount;
	/**
	 * This only has meaning together with missionEvent, because the same number goes with
	 * different things per event in this table. For example, 1 appears with Spike Boards for the
	 * static hazard events, with Jet Men for KilledMovingEnemy and with Shotgun for FireWeapon.
	 * Entries that name no subtype also pass 0.
	 */
	int targetSubType;
	/**
	 * minimumRange and maximumRange are non-zero only on the "End a game between" entries 46, 55
	 * and 61. Those entries pair EVENT_DIED with a targetAmount of 1 and ParamRangeCallback; entry
	 * 46, for example, passes 200 and 400. Every other entry passes 0 for both.
	 */
	int minimumRange;
	int maximumRange;
	int rewardType;
	/**
	 * This is set independently of targetAmount and of the order in the table. For example, entry
	 * 16 pays 1000 for 180 Coins in one game, while entry 17 pays 800 for 1500 Coins over time.
	 */
	int rewardAmount;
	/**
	 * This is kept exactly as passed. Entries share callback classes, so this reference is not
	 * unique to one mission.
	 */
	com.bralaren.dragon.TMissionDefinition.IMissionSystemEvalCallback evalCallback;

	/**
	 * Stores every argument unchanged and checks nothing, so a null callback, a zero or negative
	 * target, or a missionID that disagrees with the array index is accepted as given. Six ints
	 * come in a row, targetAmount through rewardAmount, so swapping two of them still compiles and
	 * only shows up in play.
	 */
	public TMissionDefinition(int missionID, int missionClass, String missionName,
			String missionDesc, String missionEvent, boolean overTime,
			boolean displayRemaining, String remainingSuffix, int targetAmount,
			int targetSubType, int minimumRange, int maximumRange, int rewardType,
			int rewardAmount, com.bralaren.dragon.TMissionDefinition.IMissionSystemEvalCallback evaluateConditionsCallBack) {
		this.missionId = missionID;
		this.missionClass = missionClass;
		this.missionName = missionName;
		this.missionDesc = missionDesc;
		this.missionEvent = missionEvent;
		this.overTime = overTime;
		this.displayRemaining = displayRemaining;
		this.remainingSuffix = remainingSuffix;
		this.targetAmount = targetAmount;
		this.targetSubType = targetSubType;
		this.minimumRange = minimumRange;
		this.maximumRange = maximumRange;
		this.rewardType = rewardType;
		this.rewardAmount = rewardAmount;
		this.evalCallback = evaluateConditionsCallBack;
	}

	/**
	 * One callback class serves many missions; CollectPickupCallback, for instance, backs both the
	 * coin and the HP Pack entries. An implementation therefore cannot assume it belongs to a
	 * single mission. The mission's own target, subtype and range are not among the evaluate
	 * parameters.
	 */
	public interface IMissionSystemEvalCallback {

		public int evaluate(String eventName, int eventParam1, Object eventParam2,
				int activeProgress);
	}
}
