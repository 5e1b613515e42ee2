/*
 * Shared int codes for orders, payment targets and methods, chat room state, tag properties and
 * startup commands; the package's source-retained annotations default to several of them.
 */
package ucux.annotation;

public class Annotations {

    //订单初始状态
    public static final int ORDER_STATUS_INITIAL    = 0;

    //订单取消值
    public static final int ORDER_STATUS_CANCEL = -1;

    //订单已支付状态值
    public static final int ORDER_STATUS_PAID = 11;

    // 支付目标为用户
    public static final int PAY_TARGET_USER = 0;
    // 支付目标为群
    public static final int PAY_TARGET_GRP = 1;

    /**
     * 支付方式
     */
    public static final int PAY_TYPE_UNKNOW      = 0;       //UNKNOW
    /**
     * Codes 1 to 3 name a concrete payment channel, while 0 is the PayType default.
     */
    public static final int PAY_TYPE_WXPAY       = 1;       //WXPAY
    public static final int PAY_TYPE_ALIPAY      = 2;       //ALIPAY
    public static final int PAY_TYPE_UNIONPAY    = 3;       //UNIONPAY

    //聊天室状态：禁言
    public static final int CHAT_ROOM_ST_FORBID     = -1;
    //聊天室状态：普通
    public static final int CHAT_ROOM_ST_NORMAL     = 0;

    /**
     * Tag property kinds run from 0 to 4, and TagPropType defaults to 0, the customer kind.
     */
    public static final int TAG_PROP_TYPE_CUSTOMER  = 0;
    public static final int TAG_PROP_TYPE_MTYPE     = 1;
    public static final int TAG_PROP_TYPE_REGION    = 2;
    public static final int TAG_PROP_TYPE_EDUPHASE  = 3;
    public static final int TAG_PROP_TYPE_GRADE     = 4;

    //启动指令类型：固定
    public static final int SD_CMD_TYPE_FIX     = 0;
    //启动指令类型：H5
    public static final int SD_CMD_TYPE_H5      = 1;
    //启动指令类型：应用指令
    public static final int SD_CMD_TYPE_APPCMD  = 2;

}
