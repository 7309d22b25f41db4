package org.java.happydev.beans.clear.managers;

import com.cryptomorin.xseries.XMaterial;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.java.happydev.beans.clear.InitializePlugin;
import org.java.happydev.beans.clear.utils.BeansBlock;

public class BlockManager {

    /**
     * The "blocks" section of config.yml (material name to seconds), in file order. It is read at
     * every call, so menu edits and reloads apply at once. Names XMaterial cannot match are skipped.
     */
    public static List<BeansBlock> getAllBlocksConfigured() {
        List<BeansBlock> blocks = new ArrayList<>();
        ConfigurationSection section = InitializePlugin.getConfigFile().getConfigurationSection("blocks");
        if (section == null) return blocks;

        for (String key : section.getKeys(false)) {
            XMaterial.matchXMaterial(key).ifPresent(material -> blocks.add(new BeansBlock(material, section.getInt(key))));
        }
        return blocks;
    }
}
