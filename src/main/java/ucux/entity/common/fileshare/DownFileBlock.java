/*
 * One range of a download, tied to its file by Url. The short constructor passes a null Id to the
 * full one, for a block that has no key yet.
 */
package ucux.entity.common.fileshare;


/**
 * One byte range [Start, End] of a download and how many of its bytes were written.
 */
public class DownFileBlock {

    public Long Id;
    public String Url;
    /**
     * Start and End are both inclusive, so a block covering bytes 0 to 1023 has End 1023 and holds
     * 1024 bytes.
     */
    public long Start;
    public long End;
    /**
     * The block is complete when this equals End - Start + 1, e.g. 1024 for the range 0..1023.
     */
    public long BytesWritten;

    public DownFileBlock() {
    }

    public DownFileBlock(Long id, String url, long start, long end, long bytesWritten) {
        Id = id;
        Url = url;
        Start = start;
        End = end;
        BytesWritten = bytesWritten;
    }

    public DownFileBlock(String url, long start, long end, long bytesWritten) {
        this(null, url, start, end, bytesWritten);
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public long getStart() {
        return Start;
    }

    public void setStart(long start) {
        Start = start;
    }

    public long getEnd() {
        return End;
    }

    public void setEnd(long end) {
        End = end;
    }

    public long getBytesWritten() {
        return BytesWritten;
    }

    public void setBytesWritten(long bytesWritten) {
        BytesWritten = bytesWritten;
    }

}
