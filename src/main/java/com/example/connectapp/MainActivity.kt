/*
 * Starts the Flutter host activity and connects the app's native plugins to it. Plugins declared
 * in the Flutter project are registered through the generated registrant. The remaining plugins
 * are registered one by one, each with a registrar obtained under its own string key.
 */
package com.example.connectapp

import android.os.Bundle

import com.example.connectapp.plugin.BaiJiaCloudPlugin
import com.example.connectapp.plugin.DeviceInfoPlugin
import com.example.connectapp.plugin.PrintImagePlugin
import com.example.connectapp.plugin.VelmeRenPlugin
import com.example.connectapp.plugin.dowload.DownLoadApkPlugin
import com.example.connectapp.plugin.web.LaWebViewPlugin

import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registers the plugins that the Flutter tooling lists in the generated registrant.
        GeneratedPluginRegistrant.registerWith(this)
        // Runs after super.onCreate, which sets up the Flutter view that these registrars attach
        // to.
        VelmeRenPlugin.registerWith(registrarFor("com.example.connectapp.plugin.VelmeRenPlugin"))
        BaiJiaCloudPlugin.registerWith(registrarFor("com.example.connectapp.plugin.BaiJiaCloudPlugin"))
        PrintImagePlugin.registerWith(registrarFor("com.example.connectapp.plugin.PrintImagePlugin"))
        DownLoadApkPlugin.registerWith(registrarFor("com.example.connectapp.plugin.dowload.DownLoadApkPlugin"))
        DownLoadApkPlugin.registerWith(registrarFor("com.example.connectapp.plugin.DownLoadApkPlugin"))
        DeviceInfoPlugin.registerWith(registrarFor("com.example.connectapp.plugin.DeviceInfoPlugin"))
        LaWebViewPlugin.registerWith(registrarFor("com.example.connectapp.plugin.web.LaWebViewPlugin"))
    }
}
