/*
 * Receives the chosen option text and its zero-based row position from DialogSelect.
 */
package com.ixtevia.dialog;

public interface DialogSelectListener {
    void onItem(String select, int position);
}
