package ucux.app.managers;

/**
 * Groups constant keys under the nested Keys class: two int ids and string keys, with the
 * lower-case extra_ strings marked deprecated beside upper-case replacements.
 */
public class ConstVars {
    public static class Keys{
        public static final int DATA_TYPE_ID = 0x0000e011;
        public static final int DATA_TYPE_BEAN = 0x0000e012;

        /**
         * (暂时)
         */
        @Deprecated
        public final static String EXTRA_STRING = "extra_string";
        @Deprecated
        public final static String EXTRA_STRING2 = "extra_string2";
        @Deprecated
        public final static String EXTRA_INTEGER = "extra_integer";
        @Deprecated
        public final static String EXTRA_TYPE = "extra_type";
        @Deprecated
        public final static String EXTRA_DATA = "extra_data";
        @Deprecated
        public final static String EXTRA_BOOLEAN = "extra_boolean";
        @Deprecated
        public final static String EXTRA_TITLE = "extra_title";

        /**
         * Each value here equals its constant's name, unlike the lower-case deprecated keys above.
         */
        public final static String EXTRA_PRIMARY = "EXTRA_PRIMARY";
        public final static String EXTRA_EXTRA = "EXTRA_EXTRA";
        public final static String EXTRA_URL = "EXTRA_URL";
        public final static String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";


    }
}
