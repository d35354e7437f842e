// Stand-in for the Bukkit API: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final Map<String, Object> map;

	public PluginDescriptionFile(InputStream stream) {
		// Unlike Bukkit, which rejects a plugin.yml lacking name, main or version, this stub
		// accepts any.
		map = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	private String get(String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public String getName() {
		return get("name");
	}

	public String getMain() {
		return get("main");
	}

	public String getVersion() {
		return get("version");
	}

	public String getDescription() {
		return get("description");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) map.getOrDefault("commands", Map.of());
	}
}
