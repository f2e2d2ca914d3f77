/*
 * Public fields only, with their names kept in snake_case.
 */
package com.belnemex.sdk.net.model;

/** A notice the server marked as read. */
public class AlreadyReadJBean {
    public String notice_id;
    public int is_read;
}
