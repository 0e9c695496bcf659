/*
 * An activity event kept for a user, with its expiry time.
 */
package com.evbetor.app.data.pojo;

public class ActivityEvent {
    public String id;
    public String expiredTime;
}
