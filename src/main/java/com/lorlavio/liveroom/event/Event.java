package com.lorlavio.liveroom.event;

/**
 * EventBus event: a type code from EventConst and its payload.
 */
public class Event<T> {

    public int type;
    public T data;

    public Event(int type, T data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Event{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
