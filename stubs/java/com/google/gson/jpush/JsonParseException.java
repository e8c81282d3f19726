/*
 * Stand-in for the JSON parse error of the gson copy bundled in the JPush SDK, which no registry
 * serves. The app only tests thrown errors against this type.
 */
package com.google.gson.jpush;

public class JsonParseException extends RuntimeException {
}
