// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final String name;
	private final World world;

	public Player(String name, World world) {
		super(false);
		this.name = name;
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
