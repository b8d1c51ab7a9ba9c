// Stand-in for the live SDK's map packer: writes the entry count as Uint32, then each key and value.
package com.yy.yylivekit.services.core;

import java.util.Map;

public class MarshalContainer {

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pack.push(entry.getKey()).push(entry.getValue());
        }
    }

    public static void marshalMapUint32String(Pack pack, Map<Uint32, String> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<Uint32, String> entry : map.entrySet()) {
            pack.push(entry.getKey()).push(entry.getValue());
        }
    }
}
