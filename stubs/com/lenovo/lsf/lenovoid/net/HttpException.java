/* Stand-in for the Lenovo ID SDK's HTTP failure (the SDK is not served). */
package com.lenovo.lsf.lenovoid.net;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
