/*
 * Declares an empty class in the same package as AppUtil.
 */
package ucux.frame.util;

public class CommUtil {}
