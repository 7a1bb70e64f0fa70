/* Stand-in for the Lenovo ID SDK's HTTP method kind (the SDK is not served). */
package com.lenovo.lsf.lenovoid.net;

public enum HttpMethod {
    GET, POST
}
