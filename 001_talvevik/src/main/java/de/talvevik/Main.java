/*
 * Plugin entry point that keeps itself in a static field for FixCommand and binds a separate
 * FixCommand executor to each of the talvevik and fl commands.
 */
package de.talvevik;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	static Plugin plugin;
	
	public void onEnable(){
		// Set first because each FixCommand reads getPlugin() while it is being constructed.
		plugin = this;
		getCommand("talvevik").setExecutor(new FixCommand(this));
		getCommand("fl").setExecutor(new FixCommand(this));
		System.out.println("=========================================================================");
		System.out.println("Please rate TalveVik on http://www.spigotmc.org/resources/talvevik.7401/");
		System.out.println("=========================================================================");
		this.saveDefaultConfig();
	}
	
	public void onDisable(){
	}

	public static Plugin getPlugin() {
		return plugin;
	}
	
}
