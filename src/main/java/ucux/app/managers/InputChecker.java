package ucux.app.managers;

import android.text.TextUtils;

import java.util.regex.Pattern;

import ucux.lib.config.AppConfig;

/**
 * Format checks of what the user types on the login, register, reset and profile screens, with the
 * tip to show when a check fails.
 */
public class InputChecker {

    /**
     * Exactly eleven digits starting with 1, with no separators or country prefix.
     */
    private static final Pattern TEL = Pattern.compile("^1\\d{10}$");
    /**
     * The domain needs at least one dot, so "a@b" fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A leading letter plus 3 to 19 more characters, i.e. 4 to 20 in all.
     */
    private static final Pattern USER_CODE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");
    /**
     * Either 6 to 20 non-space characters or exactly 32, so a password of 21 to 31 characters
     * fails.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(\\S{6,20}|\\S{32})$");
    /**
     * Any 1 to 50 non-space characters. Whether it is a user code, phone number or e-mail is not
     * checked here.
     */
    private static final Pattern ACCOUNT = Pattern.compile("^\\S{1,50}$");

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isValidTelNumber(String tel) {
        // isEmpty also covers null, so null gives false instead of throwing.
        return !TextUtils.isEmpty(tel) && TEL.matcher(tel).matches();
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /** 6 to 20 characters without spaces, or a saved password's 32-character MD5 (BaseApi.wrapMd5Password). */
    public static boolean isValidPassword(String psd) {
        return !TextUtils.isEmpty(psd) && PASSWORD.matcher(psd).matches();
    }

    /** A login account: user code, phone number or e-mail, without spaces. */
    public static boolean isValidAccount(String account) {
        return !TextUtils.isEmpty(account) && ACCOUNT.matcher(account).matches();
    }

    /** A new user code: 4 to 20 letters, digits or underscores, starting with a letter. */
    public static boolean isValidUserCode(String userCode) {
        return !TextUtils.isEmpty(userCode) && USER_CODE.matcher(userCode).matches();
    }

    /**
     * Tip for isValidPassword failures. It mentions only the 6 to 20 form.
     */
    public static String getInvalidPsdTipStr() {
        return "密码为6-20位字符，不能包含空格。";
    }

    public static String getInValidAccountTipStr() {
        return String.format("请输入正确的%s/手机号/邮箱。", AppConfig.APP_USER_CODE);
    }

    public static String getInValidUserCodeTipStr() {
        return String.format("%s为4-20位字母、数字或下划线，且以字母开头。", AppConfig.APP_USER_CODE);
    }

    public static String getInvalidMoblieNoTip() {
        return "请输入正确的手机号码。";
    }
}
