// Stand-in for the networking library's request error.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
    }

    public String getErrorDetail() {
        return getMessage();
    }
}
