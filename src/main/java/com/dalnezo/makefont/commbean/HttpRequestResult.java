/*
 * Holds an HTTP response body and its status code.
 */
package com.dalnezo.makefont.commbean;

public class HttpRequestResult {
    public String result;
    /**网络请求后返回码*/
    public int responseCode;
    public HttpRequestResult() {
    }

    public boolean isConnectionOk() {
        // Only codes 1 through 400 count as OK, so the unset default of 0 fails and 400 itself
        // passes.
        return responseCode <= 400 && responseCode > 0;
    }
}
