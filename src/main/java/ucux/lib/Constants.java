/*
 * String keys shared across the app, a general set for passing values in and a result pair for
 * values sent back. Sender and receiver stay in step only by using the same constant.
 */
package ucux.lib;

public class Constants {
    //传递字段
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_DATA1 = "extra_data1";
    public static final String EXTRA_DATA2 = "extra_data2";
    public static final String EXTRA_STRING = "extra_string";
    public static final String EXTRA_STRING2 = "extra_string2";
    public static final String EXTRA_INTEGER = "extra_integer";
    public static final String EXTRA_EXTRA = "extra_extra";
    public static final String EXTRA_BOOLEAN = "extra_boolean";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_RESULT_DATA = "extra_result_data";
    public static final String EXTRA_RESULT_DATA2 = "extra_result_data2";
}
