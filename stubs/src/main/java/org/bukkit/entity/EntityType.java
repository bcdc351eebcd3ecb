// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.entity;

public enum EntityType {
	ZOMBIE(Zombie.class), SKELETON(Monster.class), CREEPER(Creeper.class), SPIDER(Spider.class),
	CAVE_SPIDER(CaveSpider.class), ENDERMAN(Enderman.class), WITCH(Witch.class), WITHER(Wither.class),
	ENDER_DRAGON(EnderDragon.class), CHICKEN(Chicken.class), COW(Cow.class), PIG(Pig.class), HORSE(Horse.class),
	WOLF(Wolf.class), VILLAGER(Villager.class), ITEM(Item.class), ENDER_CRYSTAL(EnderCrystal.class);

	private final Class<? extends Entity> kind;

	EntityType(Class<? extends Entity> kind) {
		this.kind = kind;
	}

	/** The interface an entity of this type implements. */
	public Class<? extends Entity> getEntityClass() {
		return kind;
	}
}
