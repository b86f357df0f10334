/*
 * Read-only access to the developer config's properties, whose values are all text.
 */
package com.fensatia.game.sdk;

import java.util.Properties;

/**
 * The developer config, assets/developer_config.properties.
 */
public class BzSDKParams {

    /**
     * The same Properties object that BzPluginFactory held, not a copy.
     */
    private final Properties configs;

    public BzSDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    // An absent key gives 0; a value that is not a number throws NumberFormatException.
    public int getInt(String key) {
        return contains(key) ? Integer.parseInt(getString(key).trim()) : 0;
    }

    public boolean getBoolean(String key) {
        // True only for the text true in any letter case, with no trimming; an absent key gives
        // false.
        return Boolean.parseBoolean(getString(key));
    }
}
