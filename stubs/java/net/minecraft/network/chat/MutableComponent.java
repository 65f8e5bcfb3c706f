// Stand-in for Minecraft's MutableComponent: contents, a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** Merges the given style over the current one. */
    public MutableComponent withStyle(Style style) {
        return setStyle(style.applyTo(this.style));
    }

    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public ComponentContents getContents() { return contents; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contents.text());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return sink -> visit(this, Style.EMPTY, sink, new int[1]);
    }

    /** Walks the tree depth-first; § codes in the text change the style until the component ends. */
    private static boolean visit(Component component, Style parent, FormattedCharSink sink, int[] index) {
        Style base = component.getStyle().applyTo(parent);
        Style current = base;
        String text = component.getContents().text();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ChatFormatting.PREFIX_CODE && i + 1 < text.length()) {
                ChatFormatting format = ChatFormatting.getByCode(text.charAt(++i));
                if (format == ChatFormatting.RESET) current = base;
                else if (format == ChatFormatting.BOLD) current = current.withBold(true);
                else if (format != null && format.isColor()) current = Style.EMPTY.withColor(format.getColor()).applyTo(base).withBold(false);
                continue;
            }
            // Each UTF-16 char goes to the sink alone, so a surrogate pair arrives as two calls,
            // where the game passes whole code points.
            if (!sink.accept(index[0]++, current, c)) return false;
        }
        for (Component sibling : component.getSiblings())
            if (!visit(sibling, base, sink, index)) return false;
        return true;
    }
}
