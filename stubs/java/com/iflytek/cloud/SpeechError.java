/*
 * Stand-in for the iFlytek speech SDK (not served by any registry): the error a synthesis ends
 * with. The stand-in never fails, so none is made.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
