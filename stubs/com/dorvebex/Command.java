package com.dorvebex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity bridge's command (the bridge and Unity can't be had here): the Unity game
 * object, the method on it, and the arguments sent with the call.
 */
public class Command {
    final String target;
    final String method;
    final List<Object> args;

    public Command(String target, String method) {
        this(target, method, new ArrayList<>());
    }

    public Command(String target, String method, List<Object> args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }
}
