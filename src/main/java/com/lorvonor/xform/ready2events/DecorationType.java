package com.lorvonor.xform.ready2events;

/**
 * One decoration type of a spinner; the spinner shows its name.
 */
public class DecorationType {
    private String decoration_type;

    public void setDecoration_type(String decoration_type) {
        this.decoration_type = decoration_type;
    }

    @Override
    public String toString() {
        return decoration_type;
    }
}
