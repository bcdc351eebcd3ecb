// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/** The base of a plugin's main class. */
public class JavaPlugin implements Plugin {
	private final Map<String, Command> commands = new HashMap<>();
	private Server server;
	private File file;
	private URLClassLoader loader;
	private File dataFolder;
	private ConfigurationSection config;

	/**
	 * Creates the main class that the plugin.yml in a jar (or classes folder) names, with a class
	 * loader of its own, and registers the commands it declares. The plugin is not enabled yet.
	 */
	public static JavaPlugin load(Server server, File file) {
		try {
			URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
			Map<String, Object> description;
			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				description = new Yaml().load(in);
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.server = server;
			plugin.file = file;
			plugin.loader = loader;
			plugin.dataFolder = new File("plugins", (String) description.get("name"));
			for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
				plugin.commands.put((String) name, new Command());
			}
			return plugin;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot load " + file + ": " + e, e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public File getFile() {
		return file;
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	@Override
	public Server getServer() {
		return server;
	}

	/** Read once from plugins/<name>/config.yml. */
	@Override
	public ConfigurationSection getConfig() {
		if (config == null) {
			try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
				config = new ConfigurationSection(new Yaml().load(in));
			} catch (IOException e) {
				config = new ConfigurationSection(Map.of());
			}
		}
		return config;
	}

	/** Copies the config.yml in the plugin's jar into its data folder when no file is there. */
	public void saveDefaultConfig() {
		File target = new File(dataFolder, "config.yml");
		if (!target.exists()) {
			dataFolder.mkdirs();
			try (InputStream in = loader.findResource("config.yml").openStream()) {
				Files.copy(in, target.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
