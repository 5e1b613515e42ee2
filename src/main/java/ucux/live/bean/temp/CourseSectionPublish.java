package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * A live section to push or watch: StartLive's reply (PublishUrl = push url) or, for watching, a
 * section with its play url and chat state.
 */
public class CourseSectionPublish implements Serializable {
    public long SectionID;
    /**
     * CourseBiz.sectionToPublish leaves this null; the caller sets it.
     */
    public String PublishUrl;
    public long ChatRoomID;
    public int ChatST;
}
