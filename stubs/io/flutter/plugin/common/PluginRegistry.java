package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the v1 embedding's plug-in registry. */
public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }
}
