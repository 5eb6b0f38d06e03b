package com.melnelor.util;

/**
 * A configuration that can't be used: a missing or malformed value, or
 * one that its verifier refuses.
 */
public class ConfigurationError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * It is unchecked, so loading settings needs no throws clause.
     */
    public ConfigurationError(String message) {
        super(message);
    }

    public ConfigurationError(String message, Throwable cause) {
        super(message, cause);
    }
}
