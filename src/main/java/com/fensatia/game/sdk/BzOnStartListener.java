package com.fensatia.game.sdk;

/**
 * Listens for the SDK's start.
 */
public interface BzOnStartListener {
}
