/*
 * Declares a class whose only member, a private showJSON, ignores its string and does nothing.
 */
package com.lorvonor.xform.ready2events;

public class trycode {
    private void showJSON(String json) {
    }
}
