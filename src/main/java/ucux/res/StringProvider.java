/*
 * Supplies user-facing prompt strings. Two are fixed Chinese permission messages, and the rest are
 * built from AppConfig values, in two cases by formatting string resources through a Context.
 */
package ucux.res;

import android.content.Context;

import ucux.lib.config.AppConfig;

public class StringProvider {
    public static String NoAuthToSendInfo(){
        return "你没有发送信息的权限。" ;
    }

    public static String NoAuthToSendHomeWork(){
        return "你没有发送作业的权限。" ;
    }

    public static String getUxContackBookMenuString(){
        return AppConfig.APP_CONTACT_BOOK_MENU ;
    }

    public static String getUCodeGuidString(Context context){
        // The user-code name fills both the first and third format arguments, with the short app
        // name between them.
        return context.getString(R.string.register_ucode_info,AppConfig.APP_USER_CODE,AppConfig.APP_NAME_LITE,AppConfig.APP_USER_CODE) ;
    }

    public static String getChangePsdPromptString(Context context){
        return context.getString(R.string.change_psd_info,AppConfig.APP_USER_CODE) ;
    }
}
