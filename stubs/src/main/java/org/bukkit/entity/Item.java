// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.entity;

public interface Item extends Entity {
}
