package com.appsflyer;

/** An in-app order for the game to consume: product id and order id. */
public class i_2 {
    /**
     * Both fields are public, mutable and start null until assigned.
     */
    public String id;
    public String orderId;
}
