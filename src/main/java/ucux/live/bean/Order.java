package ucux.live.bean;

import java.util.Date;

/**
 * A course order. ST 11 = paid; No is the order number used to pay or cancel it.
 */
public class Order {
    /**
     * The order number string; paying and cancelling take this, not a numeric id.
     */
    public String No;
    public int ST;
    public double Amount;
    public Date PDate;
}
