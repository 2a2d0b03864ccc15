package com.appsflyer;

/** An entitlement for the game: product id and expiry in milliseconds. */
public class a_2 {
    /**
     * Both fields are public and unset until assigned; expireTime defaults to 0.
     */
    public String id;
    public long expireTime;
}
