/*
 * Reads one status value out of a raw payment answer string when constructed and exposes it
 * unchanged.
 */
package com.fentetia.pay;

/**
 * Alipay SDK answer "resultStatus={9000};result={...};memo={...}"; only the status is read.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String raw) {
        String key = "resultStatus={";
        int start = raw == null ? -1 : raw.indexOf(key);
        if (start >= 0) {
            start += key.length();
            int end = raw.indexOf('}', start);
            // Without a closing brace the rest of the string is taken; a null string or a missing
            // key leaves the status null.
            resultStatus = end < 0 ? raw.substring(start) : raw.substring(start, end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
