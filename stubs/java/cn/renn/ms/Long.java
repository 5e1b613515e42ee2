// Stand-in for the unserved cn.renn.ms library's Long: a boxed long id that push messages carry as JSON {"LID": ...}.
package cn.renn.ms;

public class Long {

    public long LID;

    /** For fastjson. */
    public Long() {
    }

    public Long(long lid) {
        LID = lid;
    }
}
