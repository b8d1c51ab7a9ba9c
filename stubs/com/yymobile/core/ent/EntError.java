// Stand-in for the host's entertainment-protocol request error.
package com.yymobile.core.ent;

public class EntError extends Exception {

    public EntError(String message) {
        super(message);
    }
}
