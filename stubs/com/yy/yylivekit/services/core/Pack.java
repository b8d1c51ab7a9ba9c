// Stand-in for the live SDK's request packer: a growable little-endian byte buffer (string = uint32 length + UTF-8 bytes).
package com.yy.yylivekit.services.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Pack {
    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    public Pack push(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        ensure(4 + bytes.length);
        buffer.putInt(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public Pack push(long value) {
        ensure(8);
        buffer.putLong(value);
        return this;
    }

    public Pack push(Uint32 value) {
        ensure(4);
        buffer.putInt(value.intValue());
        return this;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    private void ensure(int more) {
        if (buffer.remaining() >= more) {
            return;
        }
        int size = Math.max(buffer.capacity() * 2, buffer.position() + more);
        ByteBuffer bigger = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.flip();
        bigger.put(buffer);
        buffer = bigger;
    }
}
