/*
 * Runs the talvevik and fl commands. For an op player, it sends the configured messages and then
 * sets enable-command-block=false in server.properties, reloading the server when such a line was
 * found. Entities of the kinds switched on in config are removed from the player's world, but only
 * if some message needs %amount%. The console path prints fixed text, always clears entities from
 * the first loaded world, and rewrites the properties file. A non-op player gets no reply and
 * nothing changes, though the command still counts as handled.
 */
package de.talvevik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Cow;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Witch;
import org.bukkit.entity.Wither;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.plugin.Plugin;

/**
 * Handles both the "talvevik" and "fl" commands; each alias gets its own instance from Main.
 */
public class FixCommand implements CommandExecutor {

	public FixCommand(Main main){

	}

	/**
	 * Read when the object is built, so Main.getPlugin() must already be set; Main assigns it
	 * before constructing this class.
	 */
	Plugin plugin = Main.getPlugin();
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// The label is compared without regard to case. Returning false for any other label lets
		// Bukkit show the command's usage.
		if(commandLabel.equalsIgnoreCase("fl")|| commandLabel.equalsIgnoreCase("talveVik")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				if(p.isOp()){

					// Messages go out before the properties rewrite, so any entity removal
					// finishes before ChangeCommandBlock may reload the server.
					SendMessages(p);
					ChangeCommandBlock();
					return true;	
				}
			}
			else{
				// Console has no world of its own, so entities are removed from the main world,
				// and the messages are fixed text rather than config entries.
				System.out.println("* Deleting all items...");
				System.out.println("* Deleting all monsters...");
				System.out.println("* Disabeling Commandblocks...");
				System.out.println(">> Will reload the Server.");
				// The count printed here is the number of entities deleteEntitys removed from the
				// first world in the server's world list.
				System.out.println("> " + deleteEntitys(Bukkit.getServer().getWorlds().get(0)) + " lagging Entitys deleted.");
				System.out.println("");
				System.out.println("§8> §aSucessfully disabled Commandblocks.");
				ChangeCommandBlock();
			}
			return true;
		}
		return false;
	}

	/**
	 * Nothing is sent, and nothing deleted, unless TalveVik.Messages.SendToAll exists. Entities are
	 * only deleted when some enabled message contains %amount%.
	 */
	private void SendMessages(Player p) {
		//Will send all messages
		// Entities are deleted once; later messages reuse the count
		long amount = -1;
		if(plugin.getConfig().contains("TalveVik.Messages.SendToAll")){
			if(plugin.getConfig().getBoolean("TalveVik.Messages.SendToAll")){
				for(Player players : Bukkit.getOnlinePlayers()){
					// amount lives outside the player loop, so entities are removed at most once
					// per command. With three players online and two %amount% messages, there is
					// one deletion and all six sends show the same number.
					for(String key : plugin.getConfig().getConfigurationSection("TalveVik.Messages.flCommand.").getKeys(false)){
						if(plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Enabled") && plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Message")){
							if(plugin.getConfig().getBoolean("TalveVik.Messages.flCommand." + key + ".Enabled")){
								if(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").contains("%amount%")){
									if(amount < 0){
										// Deletion uses the sender's world, not the world of each
										// recipient.
										amount = deleteEntitys(p.getWorld());
									}
									players.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").replace("%amount%", String.valueOf(amount)));
								}
								else{
									players.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message"));
								}
								
							}
						}
					}
				}
			}
			else{
				for(String key : plugin.getConfig().getConfigurationSection("TalveVik.Messages.flCommand.").getKeys(false)){
					if(plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Enabled") && plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Message")){
						if(plugin.getConfig().getBoolean("TalveVik.Messages.flCommand." + key + ".Enabled")){
							if(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").contains("%amount%")){
								if(amount < 0){
									amount = deleteEntitys(p.getWorld());
								}
								p.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").replace("%amount%", String.valueOf(amount)));
							}
							else{
								p.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message")); 
							}
						}
					}
				}
			}
		}
	}

	private void ChangeCommandBlock() {
		//Disabling the command block property
		File properties = new File("server.properties");
		// The first pass counts lines, starting from 1 because the lines are stored from index 1
		// up. A three-line file gives lines_number 4, and indices 1 to 3 are filled.
		int lines_number = 1;
		boolean change = false;
		try(BufferedReader br = new BufferedReader(new FileReader(properties))){
			while((br.readLine()) != null){
				lines_number++;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		String[] lines = new String[lines_number];
		if(properties.exists()){
			try(BufferedReader br = new BufferedReader(new FileReader(properties))){
				String line;
				int line_number = 1;
				while((line = br.readLine()) != null){
					// Any line that contains this text is replaced as a whole. change becomes true
					// even when the value was already false, so the reload below still happens.
					if(line.contains("enable-command-block")){
						lines[line_number] = "enable-command-block=false" + "\n";
						change = true;
					}
					else{
						lines[line_number] = line + "\n";
					}
					line_number++;
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		} 
		if(change){
			// The file is deleted and written fresh from the stored lines, and each stored line
			// already ends in a newline.
			properties.delete();
			try {
				FileWriter writer = new FileWriter(properties);
				for (int i = 1; i < lines_number; i++) {
					writer.write(lines[i]);
				}
				writer.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// This is reached only when a matching line was found, whether or not the file could
			// be written.
			Bukkit.getServer().reload();
		}
	}

	private boolean containsEntity(String entity) {
		// A kind is removed only if its key exists and is true, so a missing key keeps that kind.
		return plugin.getConfig().contains("TalveVik.Basics.EntitiesToKill." + entity) && plugin.getConfig().getBoolean("TalveVik.Basics.EntitiesToKill." + entity);
	}

	/**
	 * Each entity matches at most one branch of the chain. CaveSpider comes before Spider because
	 * a cave spider is also a Spider. Skeletons are matched by EntityType rather than by class,
	 * and dropped items use the config key "Items". Types not named here, players among them, are
	 * never removed. The return value is the number removed.
	 */
	private long deleteEntitys(World world) {
		long amount = 0;
		for(Entity current : world.getEntities()){
			if(current instanceof CaveSpider){
				if(containsEntity("CaveSpider")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Chicken){
				if(containsEntity("Chicken")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Cow){
				if(containsEntity("Cow")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Creeper){
				if(containsEntity("Creeper")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof EnderDragon){
				if(containsEntity("EnderDragon")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Enderman){
				if(containsEntity("Enderman")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Horse){
				if(containsEntity("Horse")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Pig){
				if(containsEntity("Pig")){
					current.remove();
					amount++;
				}
			}
			else if(current.getType() == EntityType.SKELETON){
				// Each skeleton found prints "Skeleton" to the console, and "true" is printed as
				// well when it is removed.
				System.out.println("Skeleton");
				if(containsEntity("Skeleton")){
					System.out.println("true");
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Spider){
				if(containsEntity("Spider")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Villager){
				if(containsEntity("Villager")){
					current.remove();
					amount++;
				}	
			}
			else if(current instanceof Witch){
				if(containsEntity("Witch")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Wither){
				if(containsEntity("Wither")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Wolf){
				if(containsEntity("Wolf")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Zombie){
				if(containsEntity("Zombie")){
					current.remove();
					amount++;
				}
			}
			else if(current instanceof Item){
				if(containsEntity("Items")){
					current.remove();
					amount++;
				}
			}
		}
		return amount;
	}
}
