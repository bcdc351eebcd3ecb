// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;

public interface Plugin {
	ConfigurationSection getConfig();

	Server getServer();
}
