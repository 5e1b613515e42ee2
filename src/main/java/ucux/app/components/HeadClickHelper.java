package ucux.app.components;

import android.widget.ImageView;
import android.widget.TextView;

import ucux.app.contact.detail.DetailType;

/**
 * Builder form of HeadHolder: helper.uid(..).gid(..).scanType(..).target(head, name) makes the
 * avatar and the name open the user's card.
 */
public class HeadClickHelper extends HeadHolder {

    public HeadClickHelper uid(long uid) {
        UID = uid;
        return this;
    }

    public HeadClickHelper gid(long gid) {
        GID = gid;
        return this;
    }

    public HeadClickHelper scanType(DetailType type) {
        scanType = type;
        return this;
    }

    /**
     * Call this last, after uid, gid and scanType. It wires the head and name views through
     * prepareHeadClickListener.
     */
    public void target(ImageView headImage, TextView headName) {
        this.headImage = headImage;
        this.headName = headName;
        prepareHeadClickListener();
    }
}
