// Stand-in for Minecraft's packet buffer: really writes and reads bytes on a netty ByteBuf
// (VarInt, UUID as two longs, UTF-8 strings prefixed by their byte length).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    /**
     * The game's string reader and writer reject strings over 32767 characters, and the reader
     * also rejects byte lengths over three times that, but this stub reads and writes any length.
     */
    public String m_130277_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public ByteBuf writeBoolean(boolean value) { return source.writeBoolean(value); }
    public float readFloat() { return source.readFloat(); }
    public ByteBuf writeFloat(float value) { return source.writeFloat(value); }
    public long readLong() { return source.readLong(); }
    public ByteBuf writeLong(long value) { return source.writeLong(value); }
    public int readableBytes() { return source.readableBytes(); }
}
