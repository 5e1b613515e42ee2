// Stand-in for the unserved simple EventBus library's ThreadMode: the thread a subscriber is called on.
package org.simple.eventbus;

public enum ThreadMode {
    /** The main (UI) thread. */
    MAIN,
    /** A background thread. */
    ASYNC,
    /** The thread that posted the event. */
    POST
}
