package de.talvevik;

import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	static Plugin plugin;
	
	@Override
	public void onEnable(){
		// Must come first, because FixCommand and RedStoneEvent read this static field in their
		// initializers.
		plugin = this;//Setting this as Plugin 
		getCommand("talvevik").setExecutor(new FixCommand(this));// Setting the longer command
		getCommand("fl").setExecutor(new FixCommand(this));// Setting the Short command
		System.out.println("=========================================================================");
		System.out.println("Please rate TalveVik on http://www.spigotmc.org/resources/talvevik.7401/");
		System.out.println("Please support me by rating this plugin.");
		System.out.println("=========================================================================");
		
		// Create the config file if it does not exists
		saveDefaultConfig();
		
		//Registering custom Events. 
		getServer().getPluginManager().registerEvents(new RedStoneEvent(), this);
		
		//Now check the clocks
		RedStoneEvent.CheckClock();
	}

	@Override
	public void onDisable(){
		
	}
	
	public static Plugin getPlugin() {
		return plugin;
	}
}
