/*
 * Holds a generic event as a string type tag plus up to four untyped payload slots, filled through
 * a chain of constructors in which each shorter overload passes null for the slots it leaves out.
 */
package com.lorlavio.liveroom.socket;

public abstract class BaseEvent {

    public String type;
    public Object obj1;
    public Object obj2;
    public Object obj3;
    public Object obj4;

    public BaseEvent() {
    }

    public BaseEvent(String type) {
        this(type, null);
    }

    public BaseEvent(String type, Object obj1) {
        this(type, obj1, null);
    }

    public BaseEvent(String type, Object obj1, Object obj2) {
        this(type, obj1, obj2, null);
    }

    public BaseEvent(String type, Object obj1, Object obj2, Object obj3) {
        this(type, obj1, obj2, obj3, null);
    }

    /**
     * Every other constructor ends here, so any slot the caller did not supply stays null.
     */
    public BaseEvent(String type, Object obj1, Object obj2, Object obj3, Object obj4) {
        this.type = type;
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.obj3 = obj3;
        this.obj4 = obj4;
    }
}
