// Stand-in for the unserved Easemob SDK's MessageBody: base of the bodies an EMMessage carries.
package com.easemob.chat;

public abstract class MessageBody {
}
