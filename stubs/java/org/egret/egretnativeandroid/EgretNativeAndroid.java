package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's native bridge (the engine is not rebuilt): no game runs; it
 * reports itself up once initialized and keeps, and logs, every message the app sends the game.
 */
public class EgretNativeAndroid {
    public final List<String> toGame = new ArrayList<>();
    private final Context context;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Starts the game at that address; true when the engine is up. */
    public boolean initialize(String url) {
        Log.i("EgretNativeAndroid", "game " + url + " in " + context.getPackageName());
        return true;
    }

    public void callExternalInterface(String name, String message) {
        toGame.add(name + " " + message);
        Log.i("EgretNativeAndroid", name + " " + message);
    }
}
