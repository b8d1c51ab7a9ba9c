// Stand-in for the live SDK's reply reader: reads back, in order, what Pack wrote.
package com.yy.yylivekit.services.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public String popString() {
        int length = buffer.getInt();
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public long popLong() {
        return buffer.getLong();
    }

    public Uint32 popUint32() {
        return new Uint32(buffer.getInt());
    }
}
