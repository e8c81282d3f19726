/*
 * Callback pair used by DialogOK and DialogProtocol: onOK for confirm, and onCancel for cancel
 * buttons or the back key.
 */
package com.ixtevia.dialog;

public interface DialogOKListener {
    void onOK();
    void onCancel();
}
