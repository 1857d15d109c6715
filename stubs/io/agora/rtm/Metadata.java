package io.agora.rtm;

import java.util.ArrayList;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): a set of metadata items.
 */
public class Metadata {
    private ArrayList<MetadataItem> items = new ArrayList<>();

    public ArrayList<MetadataItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MetadataItem> items) {
        this.items = items;
    }
}
