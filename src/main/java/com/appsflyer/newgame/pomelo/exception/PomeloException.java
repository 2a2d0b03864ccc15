package com.appsflyer.newgame.pomelo.exception;

/**
 * Thrown when a Pomelo message does not fit its route's proto description.
 */
public class PomeloException extends Exception {

    /**
     * This is a checked exception, so callers must catch or declare it. The message is the only
     * detail it carries.
     */
    public PomeloException(String message) {
        super(message);
    }
}
