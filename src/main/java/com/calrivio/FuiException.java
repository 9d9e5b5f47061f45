/*
 * Runtime error whose message grows as context is added: each addContext appends a newline and the
 * text, and getMessage returns the base message followed by every context line in the order added.
 */
package com.calrivio;

/**
 * A UI package or node error; context lines are appended as it passes up through loaders.
 */
public class FuiException extends RuntimeException {
    private String context = "";

    public FuiException(String message) {
        super(message);
    }

    public FuiException(Throwable cause) {
        super(cause);
    }

    public void addContext(String text) {
        context += "\n" + text;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + context;
    }
}
