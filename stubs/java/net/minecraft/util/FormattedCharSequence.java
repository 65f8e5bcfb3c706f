// Stand-in for Minecraft's FormattedCharSequence: text ready for drawing, each character with its effective style.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
