/*
 * Holds the sign-in token that the store keeps for one user id.
 */
package com.evbetor.app.data.pojo;

public class Authorization {
    public String token;
}
