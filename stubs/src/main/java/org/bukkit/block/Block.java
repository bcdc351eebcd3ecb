// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type = Material.REDSTONE_WIRE;

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}
}
