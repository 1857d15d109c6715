package com.dorvebex;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity bridge (the bridge and Unity can't be had here): callUnity logs each
 * command as Unity would receive it, the game object and method with the arguments as JSON, and
 * keeps it in the order sent.
 */
public class DorveBex {
    private static final String TAG = "DorveBex";
    private static DorveBex instance;
    private final Gson gson = new Gson();
    private final List<String> sent = new CopyOnWriteArrayList<>();

    private DorveBex() {
    }

    public static synchronized DorveBex getInstance() {
        if (instance == null) {
            instance = new DorveBex();
        }
        return instance;
    }

    public void callUnity(Command command) {
        String call = command.target + "." + command.method + " " + gson.toJson(command.args);
        sent.add(call);
        Log.i(TAG, "callUnity " + call);
    }

    /** What reached Unity so far. */
    public List<String> sent() {
        return new ArrayList<>(sent);
    }
}
