/*
 * Stand-in for the (obfuscated) callback type of the Pgyer feedback SDK, which no registry
 * serves. The app treats b() as "the feedback was sent and the binding failed"; a() is unused.
 */
package com.pgyersdk.feedback;

public abstract class a {

    public abstract void a();

    public abstract void b();
}
