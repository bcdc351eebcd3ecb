/*
 * Handles the fl and talveVik command labels by clearing dropped items, monsters and ender
 * crystals from a world and by turning off command blocks in server.properties. Operator players
 * go through SendMessages, where clearing happens only as part of sending the configured messages,
 * and then ChangeCommandBlock. The console clears the first loaded world directly. Both paths end
 * in ChangeCommandBlock, which may reload the server, so it runs after the messages are sent.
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
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class FixCommand implements CommandExecutor {
	
	public FixCommand(Main main) {
		
	}
	/**
	 * Read when the executor is constructed, so Main must assign its static plugin before creating
	 * this class; otherwise this field is null.
	 */
	Plugin plugin = Main.getPlugin();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(commandLabel.equalsIgnoreCase("fl") ||commandLabel.equalsIgnoreCase("talveVik")){
			// A non-operator player gets nothing done, yet the method still returns true, so no
			// usage message is shown.
			if(sender instanceof Player){
				if(sender.isOp()){
						SendMessages((Player) sender);
					this.ChangeCommandBlock();
				}
			}else{
				System.out.println("* Deleting all items...");
				System.out.println("* Deleting all monsters...");
				System.out.println("* Disabeling Commandblocks...");
				System.out.println(">> Will reload the Server.");
				// The console path only clears the main world.
				System.out.println("> " + this.deleteEntitys(Bukkit.getServer().getWorlds().get(0)) + " lagging Entitys deleted.");
				System.out.println("");
				System.out.println("§8> §aSucessfully disabled Commandblocks.");
				this.ChangeCommandBlock();
			}
			return true;
		}
		return false;
	}
	
	private void SendMessages(Player p){
		// -1 means no clearing has run yet; deleteEntitys never returns a negative count, so the
		// first result replaces it.
		long amount = -1;
		// On the player path, entities are cleared only for an enabled message containing
		// %amount%; without the SendToAll key nothing is sent or cleared.
		if (plugin.getConfig().contains("TalveVik.Messages.SendToAll")) {
			if(plugin.getConfig().getBoolean("TalveVik.Messages.SendToAll") == true){
				for(Player players : Bukkit.getOnlinePlayers()){
					for(String key : plugin.getConfig().getConfigurationSection("TalveVik.Messages.flCommand.").getKeys(false)){
						if (plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Enabled")&&plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Message")&&plugin.getConfig().getBoolean("TalveVik.Messages.flCommand." + key + ".Enabled") == true) {
							if(!plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").contains("%amount%")){
								players.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message"));
							}else{
								// The sender's world is cleared once per command; later messages
								// and players are told the same count.
								if(amount < 0){
									amount = this.deleteEntitys(p.getWorld());
								}
								players.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").replace("%amount%", String.valueOf(amount)));
							}
						}
					}
				}
			}else{
				// Uses the same per-key rules as the branch above, but only the sender receives
				// the messages.
				for(String key : plugin.getConfig().getConfigurationSection("TalveVik.Messages.flCommand.").getKeys(false)){
					if (plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Enabled")&&plugin.getConfig().contains("TalveVik.Messages.flCommand." + key + ".Message")&&plugin.getConfig().getBoolean("TalveVik.Messages.flCommand." + key + ".Enabled") == true) {
						if(!plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").contains("%amount%")){
							p.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message"));
						}else{
							if(amount < 0){
								amount = this.deleteEntitys(p.getWorld());
							}
							p.sendMessage(plugin.getConfig().getString("TalveVik.Messages.flCommand." + key + ".Message").replace("%amount%", String.valueOf(amount)));
						}
					}
				}
			}
		}
	}
	
	// Rewrites server.properties with command blocks disabled and reloads the server if anything changed.
	private void ChangeCommandBlock() {
		File properties = new File("server.properties");
		// Starts at 1, so after counting it equals the number of lines plus one; slot 0 is unused.
		// For example, a three-line file gives 4, and lines[1] to lines[3] are filled.
		int lines_number = 1;
		boolean change = false;
		String line = "";
		try {
			try (BufferedReader br = new BufferedReader(new FileReader(properties))) {
				while ((br.readLine()) != null) {
					lines_number++;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		String[] lines = new String[lines_number];
		if (properties.exists()) {
			try (BufferedReader br = new BufferedReader(new FileReader(properties))) {
				int line_number = 1;
				while ((line = br.readLine()) != null) {
					// Any line containing the key is replaced, even one already set to false, so a
					// present key always sets change and causes a reload.
					if (line.contains("enable-command-block")) {
						lines[line_number] = "enable-command-block=false" + "\n";
						change = true;
					} else {
						lines[line_number] = line + "\n";
					}
					line_number++;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// If the file is missing or has no such key, nothing is written and the server is not
		// reloaded.
		if (change) {
			properties.delete();
			try (FileWriter writer = new FileWriter(properties)) {
				for (int i = 1; i < lines_number; i++) {
					writer.write(lines[i]);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			Bukkit.getServer().reload();
		}
	}

	/**
	 * Counts each removed entity; players and all other entity types are kept.
	 */
	private long deleteEntitys(World world) {
        long amount = 0;
        for (Entity current : world.getEntities()) {
            if (current instanceof Item || current instanceof Monster || current instanceof EnderCrystal){
                current.remove();
                amount++;
            }
        }
        return amount;
    }

}
