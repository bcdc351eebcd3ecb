// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.command;

/** Someone who types commands: the console, which prints what it is sent, or a player. */
public class CommandSender {
	private boolean op;

	public CommandSender(boolean op) {
		this.op = op;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}
}
