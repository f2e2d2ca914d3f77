/*
 * Single-method callback interface whose implementer receives no data, only the signal itself.
 */
package com.lorsadex.game.sdk;

/**
 * Hears that the player's real name was verified.
 */
public interface RealNameListener {
    void onResult();
}
