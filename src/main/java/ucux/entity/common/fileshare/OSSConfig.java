/*
 * Holds the temporary upload credentials and bucket settings as public fields with bean accessors.
 * No method here checks Expiration, so whether a set is still usable is left to callers.
 */
package ucux.entity.common.fileshare;

import java.util.Date;

/**
 * OSS STS credentials and bucket settings from base/v3/Common/GetOSSAccessToken
 * (or GetOSSVideoAccessToken).
 */
public class OSSConfig {

    public String AccessKeyId;
    public String AccessKeySecret;
    public String SecurityToken;
    /**
     * A java.util.Date; comparing it with the current time tells whether the three credentials
     * above are still valid.
     */
    public Date Expiration;
    public String EndPoint;
    public String BucketName;
    /**
     * Kept as text; this class builds no object urls from it.
     */
    public String RootUrl;
    /**
     * In KB, so a 10 MB limit arrives as 10240; a file's byte length must be divided by 1024
     * before comparing.
     */
    public int MaxLenth;    // max upload size in KB

    public OSSConfig() {
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public Date getExpiration() {
        return Expiration;
    }

    public void setExpiration(Date expiration) {
        Expiration = expiration;
    }

    public String getEndPoint() {
        return EndPoint;
    }

    public void setEndPoint(String endPoint) {
        EndPoint = endPoint;
    }

    public String getBucketName() {
        return BucketName;
    }

    public void setBucketName(String bucketName) {
        BucketName = bucketName;
    }

    public String getRootUrl() {
        return RootUrl;
    }

    public void setRootUrl(String rootUrl) {
        RootUrl = rootUrl;
    }

    public int getMaxLenth() {
        return MaxLenth;
    }

    public void setMaxLenth(int maxLenth) {
        MaxLenth = maxLenth;
    }

}
