/*
 * Stand-in for the JMessage IM SDK (not served by any registry): the content of a message.
 */
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
