// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.entity;

public interface Entity {
	EntityType getType();

	/** Takes the entity out of its world. */
	void remove();
}
