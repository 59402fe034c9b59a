/*
 * Holds the values returned by a login step: uid, token, app_version, ios_app_version and
 * ios_verify. Each is a string stored and returned unchanged through plain accessors. Everything
 * reads null until its setter runs, and no field is checked or parsed.
 */
package com.fentetia.api.entity;

public class Login extends BaseEntity {

    private String uid;
    /**
     * Kept as a plain string; this class holds no expiry data for it.
     */
    private String token;
    private String app_version;
    private String ios_app_version;
    private String ios_verify;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setIos_app_version(String ios_app_version) {
        this.ios_app_version = ios_app_version;
    }

    public void setIos_verify(String ios_verify) {
        this.ios_verify = ios_verify;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getIos_app_version() {
        return ios_app_version;
    }

    public String getIos_verify() {
        return ios_verify;
    }
}
