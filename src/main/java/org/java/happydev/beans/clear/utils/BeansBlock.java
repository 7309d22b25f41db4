package org.java.happydev.beans.clear.utils;

import com.cryptomorin.xseries.XMaterial;

/**
 * A configured block: its material and the seconds it stays after being placed.
 */
public class BeansBlock {

    private final XMaterial block;
    private final int seconds;

    public BeansBlock(XMaterial block, int seconds) {
        this.block = block;
        this.seconds = seconds;
    }

    public XMaterial getBlock() {
        return block;
    }

    public int getSeconds() {
        return seconds;
    }
}
