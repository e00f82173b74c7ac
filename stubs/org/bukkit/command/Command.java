// Stand-in for Bukkit's Command: a name and its aliases from plugin.yml.
package org.bukkit.command;

import java.util.List;

public class Command {
	private final String name;
	private final List<String> aliases;

	protected Command(String name, List<String> aliases) {
		this.name = name;
		this.aliases = aliases;
	}

	public boolean matches(String label) {
		return name.equalsIgnoreCase(label) || aliases.contains(label.toLowerCase());
	}
}
