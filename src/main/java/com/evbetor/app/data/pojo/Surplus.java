/*
 * Carries the balance for a partial update of the stored user.
 */
package com.evbetor.app.data.pojo;

/** The account balance. */
public class Surplus {
    public int surplus;
}
