/*
 * Removes blocks that act as fast redstone clocks. The listener counts redstone events per block
 * in a shared static map. A repeating task sets every block whose count reached the configured
 * threshold to air, then empties the map so counting starts again each period. Nothing is counted
 * or scheduled unless CheckClock finds all three config keys and Enabled is true.
 */
package de.talvevik;

import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.plugin.Plugin;

public class RedStoneEvent implements Listener{
	/**
	 * The listener and the task both run on the server's main thread, because the task is
	 * scheduled as sync.
	 */
	private static HashMap<Block, Integer> clocks = new HashMap<>();
	private static boolean enabled = false;
	static Plugin plugin = Main.getPlugin();

	public static void CheckClock() {		
		if(plugin.getConfig().contains("TalveVik.Advanced.RedStoneClocks.Enabled") && plugin.getConfig().contains("TalveVik.Advanced.RedStoneClocks.RedStoneFrequent") && plugin.getConfig().contains("TalveVik.Advanced.RedStoneClocks.Ticks") && plugin.getConfig().getBoolean("TalveVik.Advanced.RedStoneClocks.Enabled")){
			enabled  = true;
			final int frequents = plugin.getConfig().getInt("TalveVik.Advanced.RedStoneClocks.RedStoneFrequent");
			final int ticks = plugin.getConfig().getInt("TalveVik.Advanced.RedStoneClocks.Ticks");
			// The first run comes after 20 ticks, and then one every Ticks ticks. With Ticks 100
			// and RedStoneFrequent 10, a block that fires 10 or more events within one period
			// becomes air.
			plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable(){

				public void run() {
					try{
						if(clocks.keySet() != null){
							Iterator<Block> itr = clocks.keySet().iterator();
							while(itr.hasNext()){
								Block b = itr.next();
								if(b != null){
									if(clocks.get(b) >= frequents){
										b.setType(Material.AIR);
										System.out.println("Removed succesfully a Clock!");
									}
								}
								itr.remove();
							}
						}
					}
					catch(Exception e){
						// Ignored
					}
					// Clearing here also runs when the loop threw, so counts never carry over into
					// the next period.
					clocks.clear();
				}
			}, 20L, ticks);
		}

	}

	@EventHandler
	public void OnRedstone(BlockRedstoneEvent event){
		// enabled is set only by CheckClock, so events before it runs, or with the feature off,
		// are ignored.
		if(enabled){
			if(clocks.containsKey(event.getBlock())){
				clocks.put(event.getBlock(), clocks.get(event.getBlock()) + 1);
			}
			else{
				clocks.put(event.getBlock(), 1);
			}
		}
	}

}
