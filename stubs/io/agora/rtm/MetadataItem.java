package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): one key and value of a channel's
 * metadata.
 */
public class MetadataItem {
    private String key;
    private String value;

    public MetadataItem() {
    }

    public MetadataItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "MetadataItem{key=" + key + ", value=" + value + "}";
    }
}
