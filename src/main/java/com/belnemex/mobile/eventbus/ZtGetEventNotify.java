/*
 * An immutable event carrying one text message, for posting on the EventBus.
 */
package com.belnemex.mobile.eventbus;

/**
 * A notice from a ZT screen, such as "close" when the recharge page closes.
 */
public class ZtGetEventNotify {
    private final String message;

    public ZtGetEventNotify(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
