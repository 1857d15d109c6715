package io.flutter.plugins;

import com.lib.fps.fps.FpsPlugin;
import com.renroren.la_liveroom.LaLiveroomPlugin;

import io.flutter.plugin.common.PluginRegistry;

/**
 * Registers the plug-in packages' own v1 plug-ins with the host.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        LaLiveroomPlugin.registerWith(registry.registrarFor("com.renroren.la_liveroom.LaLiveroomPlugin"));
        FpsPlugin.registerWith(registry.registrarFor("com.lib.fps.fps.FpsPlugin"));
    }
}
