// Stand-in for HMS Core's ApiException (push stand-in), written from the app's callers.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
