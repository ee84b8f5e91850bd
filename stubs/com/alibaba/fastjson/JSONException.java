// Stand-in replacement for the fastjson API (com.alibaba.fastjson), handing on to Gson.
package com.alibaba.fastjson;

/**
 * Thrown when a text is not the JSON a parse call expects.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
