/*
 * Holds one snack name; the empty constructor leaves it null, and toString quotes it for debug
 * output.
 */
package com.lorvonor.xform.ready2events;

class Snacks {
    private String snacks_name;

    public Snacks() {
    }

    public Snacks(String snacks_name) {
        this.snacks_name = snacks_name;
    }

    public String getSnacks_name() {
        return snacks_name;
    }

    public void setSnacks_name(String snacks_name) {
        this.snacks_name = snacks_name;
    }

    @Override
    public String toString() {
        return "Snacks{" +
                "snacks_name='" + snacks_name + '\'' +
                '}';
    }
}
