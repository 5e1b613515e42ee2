// Stand-in for the unserved Easemob SDK's EMEventListener: hears the chat SDK's events (a new message).
package com.easemob;

import com.easemob.chat.EMNotifierEvent;

public interface EMEventListener {

    /** Called on the SDK's own thread. */
    void onEvent(EMNotifierEvent event);
}
