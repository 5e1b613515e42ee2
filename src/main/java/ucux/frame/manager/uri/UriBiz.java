package ucux.frame.manager.uri;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ms.tool.StringUtil;

import ucux.frame.FrameApp;
import ucux.frame.manager.Encoder;
import ucux.lib.config.UriConfig;

public class UriBiz extends UriConfig {

    public static final String MainSchema = "ucux://";
    /**
     * The encoded forms are lowercased so that they can be compared with lowercased URLs; the
     * second one encodes the first again, for a scheme URL nested inside a query that is itself
     * encoded.
     */
    public static final String MainSchemaEncode = Encoder.Companion.urlEncode(MainSchema).toLowerCase();
    public static final String MainSchemaEncode2 = Encoder.Companion.urlEncode(MainSchemaEncode).toLowerCase();

    public static final String CurrentSchema = UriConfig.SCHEMA;
    public static final String CurrentEncode = Encoder.Companion.urlEncode(CurrentSchema).toLowerCase();
    public static final String CurrentEncode2 = Encoder.Companion.urlEncode(CurrentEncode).toLowerCase();

    public static String switchForCloudSchema(String url) {
        // The rewrite is skipped for the app whose id is "UCUX.APP", and for a null or empty URL.
        if (!FrameApp.Companion.instance().getAreaConfig().getApplicationId().equals("UCUX.APP")
                && !StringUtil.isNullOrEmpty(url)) {
            // The match test and the replacements below both ignore case, so every occurrence the
            // test matched is rewritten, mixed case too (URLEncoder writes "ucux%3A%2F%2F").
            String lowerUrl = url.toLowerCase();
            boolean isUcuxWithHttp = lowerUrl.startsWith("http") && lowerUrl.contains(SCHEMA);
            // An http URL counts only if it holds the encoded main scheme or the current SCHEMA; a
            // URL that starts with the raw main scheme always counts.
            if ((lowerUrl.startsWith("http") && lowerUrl.contains(MainSchemaEncode)) || lowerUrl.startsWith(MainSchema) || isUcuxWithHttp) {
                url = url.replaceAll("(?i)" + Pattern.quote(MainSchema), Matcher.quoteReplacement(CurrentSchema));

                url = url.replaceAll("(?i)" + Pattern.quote(MainSchemaEncode), Matcher.quoteReplacement(CurrentEncode));

                url = url.replaceAll("(?i)" + Pattern.quote(MainSchemaEncode2), Matcher.quoteReplacement(CurrentEncode2));
            }
        }
        return url;
    }

    public static boolean isSchemaUrl(String url) {
        return isSchemaUrl(url, SCHEMA);
    }

    public static boolean isSchemaUrl(String url, String schema) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            // Only the URL is lowercased; the schema is compared as given, so it must already be
            // lower case to match.
            url = url.toLowerCase();
            ret = url.startsWith(schema) ||
                    (url.startsWith("http") && url.contains(Encoder.Companion.urlEncode(schema).toLowerCase()));
        }
        return ret;
    }

    public static Intent genUxIntent(Uri data) {
        return new Intent("ucux.intent.action.VIEW", data);
    }

    public static Intent genUxIntentExistingByAction(Context context, String action) {
        Intent intent;
        PackageManager packageManager = context.getPackageManager();
        intent = new Intent(action);
        // The result is null when no activity answers the action with the default category.
        List list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() <= 0) {
            intent = null;
        }
        return intent;
    }

    public static boolean isUxIntentExisting(Context context,Intent it){
        boolean isExisting = false;
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY);
        isExisting = (activities.size() > 0);
        return isExisting;
    }

    public static String genSchemaUrlWrapper(String schemaUrl) {
        // The scheme URL is URL encoded so that it can sit inside the prefix URL as one value.
        return SCHEMA_URL_PRE + Encoder.Companion.urlEncode(schemaUrl);
    }

    public static StringBuilder genUriString(String module, @Nullable String method) {
        StringBuilder builder = new StringBuilder();
        // The method is appended with no separator, so callers pass it with a leading "/".
        // Example: ("info", "/detail") gives SCHEMA + "info/detail".
        builder.append(SCHEMA).append(module);
        if (!StringUtil.isNullOrEmpty(method))
            builder.append(method);
        return builder;
    }

    public static Uri getAlbumUri(long gid) {
        StringBuilder sb = genUriString("album", null);
        sb.append("?");
        sb.append("gid").append("=").append(gid);
        return Uri.parse(sb.toString());
    }

    public static Uri genInfoListUri(long gid) {
        StringBuilder sb = genUriString("info", "/home");
        sb.append("?");
        sb.append("gid").append("=").append(gid);
        return Uri.parse(sb.toString());
    }

    public static Uri genInfoDetailUri(long gid, long id) {
        StringBuilder sb = genUriString("info", "/detail");
        sb.append("?");
        sb.append("gid").append("=").append(gid);
        // Example: gid 3 and id 7 give SCHEMA + "info/detail?gid=3&id=7".
        sb.append("&").append("id").append("=").append(id);
        return Uri.parse(sb.toString());
    }

    public static Uri getGroupFileUri(long gid) {
        // This gives the same shape as genUriString with no method: SCHEMA + "gfile?gid=" + gid.
        String uriStr = String.format("%s%s?%s=%d", SCHEMA, "gfile", "gid", gid);
        return Uri.parse(uriStr);
    }

    public static String getCourseDetailSchema(long cid, long sid) {
        StringBuilder sb = genUriString("course", "/detail");
        sb.append("?");
        sb.append("cid").append("=").append(cid);
        sb.append("&");
        sb.append("sid").append("=").append(sid);
        return sb.toString();
    }

    public static Uri getCourseDetailUri(long cid, long sid) {
        String schemaUrl = getCourseDetailSchema(cid, sid);
        return Uri.parse(schemaUrl);
    }

    public static Uri genLectureDetailUri(long lectureId) {
        StringBuilder sb = genUriString("course", "/lecture");
        sb.append("?");
        sb.append("lid").append("=").append(lectureId);
        return Uri.parse(sb.toString());
    }

    public static String getCourseHomeUriString() {
        return genUriString("course", "/home").toString();
    }

    public static Uri getCourseHomeUri() {
        String schemaUrl = getCourseHomeUriString();
        return Uri.parse(schemaUrl);
    }

    public static String getCourseRaiseListUriString() {
        return genUriString("course", "/raiselist").toString();
    }

    @Deprecated
    public static boolean isCourseDetailAction(String method) {
        // The method is matched without scheme or leading slash, and case is ignored.
        return "course/detail".equalsIgnoreCase(method);
    }

    @Deprecated
    public static boolean isCourseHomeAction(String method) {
        return "course/home".equalsIgnoreCase(method);
    }

    @Deprecated
    public static boolean isCourseLectureAction(String method) {
        return "course/lecture".equalsIgnoreCase(method);
    }

    @Deprecated
    public static boolean isCourseRaiseLstAction(String method) {
        return "course/raiselist".equalsIgnoreCase(method);
    }

    public static String getFeedBackUriString(String modual) {
        StringBuilder builder = genUriString("system", "/feedback");
        // modual is appended without encoding; a null value becomes the text "null".
        builder.append("?").append("modual").append("=").append(modual);
        return builder.toString();
    }

}
