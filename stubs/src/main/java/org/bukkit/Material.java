// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit;

public enum Material {
	AIR, REDSTONE_WIRE
}
