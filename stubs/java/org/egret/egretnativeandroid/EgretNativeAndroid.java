package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game engine's native bridge (the engine is not rebuilt): no game runs; it
 * reports itself up once initialized, keeps the app's handler of each game call, and keeps, and
 * logs, every message the app sends the game. {@link #fromGame} plays the game's part of a call.
 */
public class EgretNativeAndroid {
    public final List<String> toGame = new CopyOnWriteArrayList<>();
    private final Map<String, ExternalInterface> handlers = new HashMap<>();
    private final Context context;

    /** The app's handler of one game call. */
    public interface ExternalInterface {
        void call(String message);
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Starts the game at that address; true when the engine is up. */
    public boolean initialize(String url) {
        Log.i("EgretNativeAndroid", "game " + url + " in " + context.getPackageName());
        // Always true and loads nothing, where the real engine starts the game from that address.
        return true;
    }

    public void callExternalInterface(String name, String message) {
        // Kept here, where the real bridge hands the message to the game's script.
        toGame.add(name + " " + message);
        Log.i("EgretNativeAndroid", name + " " + message);
    }

    public void setExternalInterface(String name, ExternalInterface handler) {
        handlers.put(name, handler);
    }

    /** The game calls the app: the message goes to the handler of that name. */
    public void fromGame(String name, String message) {
        ExternalInterface handler = handlers.get(name);
        if (handler == null) {
            Log.w("EgretNativeAndroid", "no handler for " + name);
            return;
        }
        handler.call(message);
    }
}
