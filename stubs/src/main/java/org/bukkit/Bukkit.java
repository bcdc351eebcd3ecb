// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

/** Hands out the running server. */
public final class Bukkit {
	static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
