package io.agora.rtm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): channel metadata, kept per channel for
 * the life of the process as the RTM service would keep it. Calls answer through their
 * ResultCallback on the main thread and fail while the client is not logged in.
 */
public class RtmStorage {
    private static final Map<String, LinkedHashMap<String, String>> CHANNELS = new HashMap<>();

    private final RtmClient client;

    RtmStorage(RtmClient client) {
        this.client = client;
    }

    /** Replaces the channel's metadata with the given items. */
    public void setChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, Metadata data,
                                   MetadataOptions options, String lockName, ResultCallback<Void> resultCallback) {
        if (!check(channelName, data, "setChannelMetadata", resultCallback)) return;
        synchronized (CHANNELS) {
            LinkedHashMap<String, String> values = new LinkedHashMap<>();
            put(values, data);
            CHANNELS.put(channelName, values);
        }
        client.succeed(resultCallback, null);
    }

    /** Sets the given items and keeps the channel's others. */
    public void updateChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, Metadata data,
                                      MetadataOptions options, String lockName, ResultCallback<Void> resultCallback) {
        if (!check(channelName, data, "updateChannelMetadata", resultCallback)) return;
        synchronized (CHANNELS) {
            LinkedHashMap<String, String> values = CHANNELS.get(channelName);
            if (values == null) {
                values = new LinkedHashMap<>();
                CHANNELS.put(channelName, values);
            }
            put(values, data);
        }
        client.succeed(resultCallback, null);
    }

    /** Removes the given items' keys, or all of the channel's metadata when no item is given. */
    public void removeChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType, Metadata data,
                                      MetadataOptions options, String lockName, ResultCallback<Void> resultCallback) {
        if (!check(channelName, data, "removeChannelMetadata", resultCallback)) return;
        synchronized (CHANNELS) {
            LinkedHashMap<String, String> values = CHANNELS.get(channelName);
            if (values != null) {
                if (data.getItems() == null || data.getItems().isEmpty()) {
                    CHANNELS.remove(channelName);
                } else {
                    for (MetadataItem item : data.getItems()) {
                        values.remove(item.getKey());
                    }
                }
            }
        }
        client.succeed(resultCallback, null);
    }

    public void getChannelMetadata(String channelName, RtmConstants.RtmChannelType channelType,
                                   ResultCallback<Metadata> resultCallback) {
        if (!check(channelName, new Metadata(), "getChannelMetadata", resultCallback)) return;
        client.succeed(resultCallback, read(channelName));
    }

    /** A copy of the channel's metadata, empty when it has none. */
    static Metadata read(String channelName) {
        ArrayList<MetadataItem> items = new ArrayList<>();
        synchronized (CHANNELS) {
            LinkedHashMap<String, String> values = CHANNELS.get(channelName);
            if (values != null) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    items.add(new MetadataItem(e.getKey(), e.getValue()));
                }
            }
        }
        Metadata metadata = new Metadata();
        metadata.setItems(items);
        return metadata;
    }

    private static void put(Map<String, String> values, Metadata data) {
        if (data.getItems() == null) return;
        for (MetadataItem item : data.getItems()) {
            if (item != null && item.getKey() != null) {
                values.put(item.getKey(), item.getValue());
            }
        }
    }

    private boolean check(String channelName, Metadata data, String operation, ResultCallback<?> callback) {
        if (!client.isLoggedIn()) {
            client.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in", operation);
            return false;
        }
        if (TextUtils.isEmpty(channelName) || data == null) {
            client.fail(callback, RtmClient.ERR_INVALID_ARGUMENT, "channel name or metadata is missing", operation);
            return false;
        }
        return true;
    }
}
