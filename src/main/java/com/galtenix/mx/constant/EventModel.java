package com.galtenix.mx.constant;

/**
 * Posted on EventBus: 1000 after login, 1001 after logout.
 */
public class EventModel {

    public final int code;

    public EventModel(int code) {
        this.code = code;
    }
}
