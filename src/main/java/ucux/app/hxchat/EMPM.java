package ucux.app.hxchat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;

/**
 * An Easemob chat message (CRPM) that also hands out the SDK body, for image, file and video
 * messages whose metadata lives in the body.
 */
public class EMPM extends CRPM {

    public EMPM(Context context, EMMessage message) {
        super(context, message);
    }

    public MessageBody getbody() {
        // Callers must cast the body to the message type's body class to read its metadata.
        return mEmMesage.getBody();
    }
}
