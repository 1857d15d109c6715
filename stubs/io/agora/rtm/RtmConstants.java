package io.agora.rtm;

/**
 * Stand-in for the Agora RTM 2.x SDK (not available here): the channel type a storage call names
 * and the kind of storage event the stand-in sends.
 */
public class RtmConstants {

    public enum RtmChannelType {
        MESSAGE
    }

    public enum RtmStorageEventType {
        /** The channel's whole metadata, sent once to a user who subscribes with metadata. */
        SNAPSHOT
    }
}
