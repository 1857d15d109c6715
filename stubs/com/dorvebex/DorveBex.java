package com.dorvebex;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Stand-in for the Unity bridge (the bridge and Unity can't be had here): callUnity logs each
 * command as Unity would receive it, the game object and method with the arguments as JSON.
 */
public class DorveBex {
    private static final String TAG = "DorveBex";
    private static DorveBex instance;
    private final Gson gson = new Gson();

    private DorveBex() {
    }

    public static synchronized DorveBex getInstance() {
        if (instance == null) {
            instance = new DorveBex();
        }
        return instance;
    }

    public void callUnity(Command command) {
        Log.i(TAG, "callUnity " + command.target + "." + command.method + " " + gson.toJson(command.args));
    }
}
