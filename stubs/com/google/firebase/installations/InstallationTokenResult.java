package com.google.firebase.installations;

/** Stand-in for Firebase's installation auth token (Firebase can't be had here). */
public abstract class InstallationTokenResult {
    public abstract String getToken();
}
