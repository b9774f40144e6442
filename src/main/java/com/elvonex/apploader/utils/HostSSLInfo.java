/*
 * Holds the result of probing one host: its URL, whether it answered, whether it uses HTTPS,
 * whether its certificate chain was accepted, the certificate expiry and any error text. All
 * setters except setErrorMessage are package-private, so code outside this package can change only
 * the error message.
 */
package com.elvonex.apploader.utils;

import java.util.Date;

import javax.annotation.Nullable;

public class HostSSLInfo {

    /**
     * The defaults describe an unprobed host: offline, no SSL, untrusted, no expiry and no error.
     */
    private String mUrl = "";
    private boolean mOnline = false;
    private boolean mSSL = false;
    private boolean mTrustedRoot = false;
    private Date mValidTill = null;
    private String mErrorMessage = null;

    HostSSLInfo(String url) {
        this.mUrl = url;
    }

    void setSSL(boolean SSL) {
        this.mSSL = SSL;
    }

    public boolean isSSL() {
        return this.mSSL;
    }

    void setTrustedRoot(boolean trustedRoot) {
        this.mTrustedRoot = trustedRoot;
    }

    public boolean hasTrustedRoot() {
        return this.mTrustedRoot;
    }

    void setValidTill(Date validTill) {
        this.mValidTill = validTill;
    }


    @Nullable
    public Date getValidTill() {
        return this.mValidTill;
    }

    public String getUrl() {
        return this.mUrl;
    }

    void setOnline(boolean online) {
        this.mOnline = online;
    }

    public boolean isOnline() {
        return this.mOnline;
    }

    public void setErrorMessage(String msg) {
        this.mErrorMessage = msg;
    }

    @Nullable
    public String getErrorMessage() {
        return this.mErrorMessage;
    }

    /**
     * Summary for logs; unset nullable fields print as "null".
     */
    public String toString() {
        return "Host info for " + this.getUrl()
                + ", online: " + this.isOnline()
                + ", SSL: " + this.isSSL()
                + ", ca certified: " + this.hasTrustedRoot()
                + ", valid till: " + this.getValidTill()
                + ", errorMessage: " + this.getErrorMessage();
    }


}
