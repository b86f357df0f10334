/*
 * Wraps the manifest meta-data bundle and reads keys from it in place, without copying it.
 */
package com.fensatia.game.sdk;

import android.os.Bundle;

/**
 * The market values of the application's manifest meta-data (bz_adv_id, bz_pkg_id, ...).
 */
public class BzMarketParams {

    private final Bundle metaData;

    public BzMarketParams(Bundle metaData) {
        this.metaData = metaData;
    }

    public boolean contains(String key) {
        return metaData.containsKey(key);
    }

    // The manifest gives numbers as Integer and other values as String; both are read.
    public int getInt(String key) {
        // A missing key reads as the text null, so parseInt throws NumberFormatException instead
        // of giving 0.
        return Integer.parseInt(String.valueOf(metaData.get(key)));
    }
}
