// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.command;

/** A command that a plugin declares in its plugin.yml. */
public class Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}
}
