package ucux.live.bean;

/**
 * GetCameraDetail reply: where the camera is (Postion, as the server spells it), its live url,
 * whether viewing is open now and the free minutes left.
 */
public class CameraDetail {
    /**
     * Renaming this field would stop it from being filled from the reply.
     */
    public String Postion;
    public String LiveUrl;
    public boolean AllowPlay;
    public int RemainMinutes;
}
