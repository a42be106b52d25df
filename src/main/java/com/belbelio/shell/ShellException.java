package com.belbelio.shell;

/**
 * Thrown when a native command cannot be run or reports a failure.
 */
public class ShellException extends Exception {

    /**
     * Only a message is kept; no cause is chained.
     */
    public ShellException(final String message) {
        super(message);
    }
}
