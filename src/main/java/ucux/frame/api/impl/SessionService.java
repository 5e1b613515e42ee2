/*
 * Declares an interface with no endpoints yet.
 */
package ucux.frame.api.impl;

public interface SessionService {

}
