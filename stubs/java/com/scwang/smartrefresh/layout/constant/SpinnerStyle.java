// Stand-in for the unserved SmartRefreshLayout library's SpinnerStyle: how the header and footer move with the content.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum also has Scale and FixedBehind styles.
 */
public enum SpinnerStyle {
    /** The header or footer slides in together with the content; the only style this layout draws. */
    Translate
}
