package org.java.happydev.beans.clear;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/**
 * Runs the plugin, as built in target/classes, in the stand-in server in a fresh folder, and
 * returns what the console lines print.
 */
final class StandIn {

    private final File dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private YamlConfiguration config;
    private StandInServer server;

    StandIn(Path dir) {
        this.dir = dir.toFile();
    }

    /**
     * Changes the default config.yml before the start; null removes the path.
     */
    StandIn config(String path, Object value) {
        if (config == null) config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
        config.set(path, value);
        return this;
    }

    StandIn start(String... options) throws Exception {
        if (config != null) config.save(dataFile("config.yml"));
        List<String> given = List.of(options);
        server = new StandInServer(dir, new PrintStream(output, true, StandardCharsets.UTF_8), given.contains("--worldguard"), given.contains("--placeholderapi"));
        server.loadPlugin(new File("target/classes"));
        server.enablePlugins();
        return this;
    }

    /**
     * Runs the lines and returns what they printed.
     */
    String run(String... lines) {
        int from = output.size();
        for (String line : lines) server.run(line);
        return new String(output.toByteArray(), from, output.size() - from, StandardCharsets.UTF_8);
    }

    String log() {
        return output.toString(StandardCharsets.UTF_8);
    }

    String block(String position) {
        return run("block " + position).trim();
    }

    File dataFile(String name) {
        return new File(dir, "plugins/BeansClear/" + name);
    }

    /**
     * config.yml as saved on disk.
     */
    YamlConfiguration saved() {
        return YamlConfiguration.loadConfiguration(dataFile("config.yml"));
    }

    String read(String name) throws Exception {
        return Files.readString(dataFile(name).toPath());
    }
}
