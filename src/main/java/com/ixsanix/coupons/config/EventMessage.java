/*
 * Carries one text value as an EventBus message; the no-argument constructor leaves it null until
 * setMessage fills it.
 */
package com.ixsanix.coupons.config;

/**
 * EventBus message; MainActivity.onMessageEvent switches on the text.
 */
public class EventMessage {
    private String message;

    public EventMessage() {
    }

    public EventMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
