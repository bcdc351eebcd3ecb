// Stand-in for the Minecraft server API: only what the TalveVik parts call.
package org.bukkit;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
	private final List<Entity> entities = new ArrayList<>();
	private final Map<List<Integer>, Block> blocks = new HashMap<>();

	/** A copy, so that entities can be removed while the caller loops over it. */
	public List<Entity> getEntities() {
		return new ArrayList<>(entities);
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(List.of(x, y, z), coordinates -> new Block());
	}

	/** An entity of that type appears; it implements the interface of its kind. */
	public Entity spawn(EntityType type) {
		Entity entity = (Entity) Proxy.newProxyInstance(Entity.class.getClassLoader(), new Class<?>[] {type.getEntityClass()},
				(proxy, method, args) -> switch (method.getName()) {
					case "getType" -> type;
					case "remove" -> entities.remove(proxy);
					case "equals" -> proxy == args[0];
					case "hashCode" -> System.identityHashCode(proxy);
					default -> type.toString();
				});
		entities.add(entity);
		return entity;
	}
}
