package com.zalnotra.entity;

/** Stand-in for the TalkCloud classroom SDK's reward title (the vendor SDK can't be had here): its id, name and icon URL, as the room's data gives them. */
public class RewardTilte {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
