/*
 * Holds a fixed table of weapon stats (type, damage, health, velocity) in WEAPONS, where each
 * row's id equals its index, so WEAPONS[WEAPON_n] gives that weapon's entry.
 */
package com.bralaren.dragon;

public class WeaponData 
{
	public static final int WEAPON_0 = 0;
	public static final int WEAPON_1 = 1;
	public static final int WEAPON_2 = 2;
	public static final int WEAPON_3 = 3;
	public static final int WEAPON_4 = 4;
	public static final int WEAPON_5 = 5;
	public static final int WEAPON_6 = 6;
	public static final int WEAPON_7 = 7;
	public static final int WEAPON_8 = 8;
	public static final int WEAPON_9 = 9;
	public static final int WEAPON_10 = 10;
	public static final int WEAPON_11 = 11;
	public static final int WEAPON_12 = 12;
	public static final int WEAPON_13 = 13;

	
	/**
	 * Type codes stored in weaponType; the table uses all five, and DEFAULT_TYPE points at TYPE_1.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	
	public static final int DEFAULT_TYPE = TYPE_1;
	
	/**
	 * Equals the length of WEAPONS; valid ids run 0 to 13.
	 */
	public final static int WEAPON_COUNT = 14;


	/**
	 * Package-private and written only by the constructor here; velocity in the table spans 0.0025
	 * (WEAPON_3) to 3.0 (WEAPON_6).
	 */
	int id;
	int weaponType;	
	int damage;
	int health;
	float velocity;
	
	/**
	 * Stores the arguments as given, with no range checks; table rows pass them in the order id,
	 * type, damage, health, velocity.
	 */
	public WeaponData(int id,
			int weaponType,
			int damage,
			int health,
			float velocity)
	{
		this.id = id;
		this.weaponType = weaponType;
		this.damage = damage;
		this.health = health;
		this.velocity = velocity;
	}

	// id, type, dmg, health, velocity

	public static final WeaponData[] WEAPONS =
		{
		new WeaponData	(WEAPON_0,TYPE_0 ,10 ,999 ,.400f),
		new WeaponData	(WEAPON_1,TYPE_1 ,5 ,1 ,1.000f),
		new WeaponData	(WEAPON_2,TYPE_2 ,5 ,1 ,2.000f),
		new WeaponData	(WEAPON_3,TYPE_0 ,5 ,400 ,0.00250f),
		new WeaponData	(WEAPON_4,TYPE_3 ,0 ,0 ,.100f),
		new WeaponData	(WEAPON_5,TYPE_2 ,0 ,0 ,1.000f),
		new WeaponData	(WEAPON_6,TYPE_0 ,25 ,20 ,3.000f),
		new WeaponData	(WEAPON_7,TYPE_0 ,15 ,15 ,0.050f),
		new WeaponData	(WEAPON_8,TYPE_0 ,15 ,20 ,0.050f),
		new WeaponData	(WEAPON_9,TYPE_0 ,15 ,5 ,0.050f),
		new WeaponData	(WEAPON_10,TYPE_0,35 ,35 ,0.050f),
		new WeaponData	(WEAPON_11,TYPE_1,25 ,25 ,0.050f),
		new WeaponData	(WEAPON_12,TYPE_0, 5 ,35 ,0.050f),
		new WeaponData	(WEAPON_13,TYPE_4, 0 ,1 ,0.050f)
		};

}
