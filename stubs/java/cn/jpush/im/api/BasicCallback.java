/*
 * Stand-in for the JMessage IM SDK (not served by any registry): the answer of a call, with 0
 * for success or an error code.
 */
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
