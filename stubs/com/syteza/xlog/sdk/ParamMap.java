/* Stand-in for the xlog analytics SDK's event parameters (the SDK is not served): a map of names to
 * values, logged with the event. */
package com.syteza.xlog.sdk;

import java.util.HashMap;

public class ParamMap extends HashMap<String, String> {
}
