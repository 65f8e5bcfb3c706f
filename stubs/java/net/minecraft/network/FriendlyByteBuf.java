// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with the game's varint, UUID and length-checked UTF-8 string codings.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Unlike the game's class, this wraps a ByteBuf instead of extending it, so only the methods
 * written here exist.
 */
public class FriendlyByteBuf {
    /** Default maximum string length in characters, as the game uses. */
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    /** 7 bits a byte, low bits first, high bit set while more bytes follow; at most 5 bytes. */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, MAX_STRING_LENGTH);
    }

    /** Varint byte length, then the UTF-8 bytes; fails when the string has more than maxLength chars. */
    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength)
            throw new EncoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        writeVarInt(ByteBufUtil.utf8Bytes(value));
        ByteBufUtil.writeUtf8(source, value);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int maxBytes = ByteBufUtil.utf8MaxBytes(maxLength);
        int length = readVarInt();
        if (length > maxBytes)
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        if (length < 0)
            throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > source.readableBytes())
            throw new DecoderException("Not enough bytes in buffer, expected " + length + ", but got " + source.readableBytes());
        String value = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength)
            throw new DecoderException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    /** What netty-codec's EncoderException is to the game (netty-codec is not on the classpath). */
    public static class EncoderException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public EncoderException(String message) {
            super(message);
        }
    }

    /** What netty-codec's DecoderException is to the game. */
    public static class DecoderException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public DecoderException(String message) {
            super(message);
        }
    }
}
