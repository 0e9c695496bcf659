/*
 * A signed-in user as UserMapper copies it to and from UserStore.
 */
package com.evbetor.app.data.pojo;

public class User {
    public int id;
    public String avatar;
    public int surplus;
    public boolean signIn;
    public long signTime;
    public String vipExpiredTime;
}
