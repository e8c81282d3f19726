/*
 * Stand-in for the iFlytek speech SDK (not served by any registry): the synthesizer's init
 * callback.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
