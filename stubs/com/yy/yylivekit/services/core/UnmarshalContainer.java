// Stand-in for the live SDK's map reader: reads the layout MarshalContainer writes into the given map.
package com.yy.yylivekit.services.core;

import java.util.Map;

public class UnmarshalContainer {

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> map) {
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            String key = unpack.popString();
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalMapUint32String(Unpack unpack, Map<Uint32, String> map) {
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            Uint32 key = unpack.popUint32();
            map.put(key, unpack.popString());
        }
    }
}
