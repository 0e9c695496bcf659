/*
 * Carries an avatar address for a partial update of the stored user.
 */
package com.evbetor.app.data.pojo;

public class Avatar {
    public String url;
}
