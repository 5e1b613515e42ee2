package ucux.live.bean.temp;

import java.io.Serializable;

/**
 * What the payment confirm screen shows for a course: cover, title, lecturer and price.
 */
public class CoursePayConfirmInfo implements Serializable {
    public long CourseId;
    public String Title;
    /**
     * The lecturer's name, or empty when the course has no lecturer (see toConfirmInfo).
     */
    public String Author;
    public String Pic;
    public double Price;
}
