package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Installations (its server can't be reached here): the installation gets an
 * id once and keeps it; its auth token names that id and when it was issued, and is reused for an
 * hour unless a refresh is forced.
 */
public class FirebaseInstallations {
    private static final long TOKEN_LIFETIME = TimeUnit.HOURS.toMillis(1);
    private static FirebaseInstallations instance;
    private final SharedPreferences store;

    private FirebaseInstallations(Context context) {
        store = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (instance == null) {
            instance = new FirebaseInstallations(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        String id = store.getString("fid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            store.edit().putString("fid", id).apply();
        }
        long issued = store.getLong("issued", 0);
        long now = System.currentTimeMillis();
        if (forceRefresh || now - issued >= TOKEN_LIFETIME) {
            issued = now;
            store.edit().putLong("issued", issued).apply();
        }
        String token = Base64.encodeToString((id + ":" + issued).getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE);
        return Tasks.forResult(new InstallationTokenResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
