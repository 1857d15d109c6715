/*
 * Reacts to a connectivity broadcast by reading the active network from ConnectivityManager. It
 * then posts an Event carrying code 10001 and a connected flag on the default EventBus, where
 * subscribers receive it.
 */
package com.lorlavio.liveroom.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.event.Event;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service nothing is posted, so subscribers see no change for that
        // broadcast.
        if (connectivityManager == null)
            return;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        LogUtils.d("网络状态变化，是否有网？" + isConnected);
        Event<Boolean> event = new Event<>(10001, isConnected);
        EventBus.getDefault().post(event);
    }
}
