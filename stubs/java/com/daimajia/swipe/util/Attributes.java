// Stand-in for the unserved AndroidSwipeLayout library's Attributes: the open-row modes of a swipe adapter.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        /** Opening a row closes any other open row. */
        Single,
        /** Any number of rows may be open; the default. */
        Multiple
    }
}
