// Stand-in for the live SDK's stream metadata: a plain key/value map handed to the publisher.
package com.yy.yylivekit.model;

import java.util.HashMap;

public class MetaData extends HashMap<Short, Integer> {

    public MetaData() {
        super();
    }
}
