package com.lorvonor.xform.ready2events;

/**
 * A state of ListYourBusiness's state spinner: its name is the label, its id is sent (0 when unset).
 */
public class State {
    private String state_name;
    private int state_id;

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }

    public int getState_id() {
        return state_id;
    }

    @Override
    public String toString() {
        return state_name;
    }
}
