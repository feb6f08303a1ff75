/*
 * Holds five values: a security token, an access key id, an access key secret, an expiration
 * string and a status code. All are set once in the constructor and exposed only through getters.
 */
package com.ixnetix.allpai.personalmsg.bean;

import java.io.Serializable;

public class OOSTakenBean implements Serializable {
    /**
     * Field names are capitalised while the constructor parameters are not, which is why the
     * constructor assigns them without this.
     */
    private String SecurityToken;
    private String AccessKeyId;
    private String AccessKeySecret;
    /**
     * Kept as an unparsed string; nothing here checks or compares it against the current time.
     */
    private String Expiration;
    private int StatusCode;

    public OOSTakenBean(String securityToken, String accessKeyId, String accessKeySecret, String expiration, int statusCode) {
        SecurityToken = securityToken;
        AccessKeyId = accessKeyId;
        AccessKeySecret = accessKeySecret;
        Expiration = expiration;
        StatusCode = statusCode;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getExpiration() {
        return Expiration;
    }

    public int getStatusCode() {
        return StatusCode;
    }
}
