// Stand-in for Minecraft's Style: colour, bold and hover of a text component; unset values inherit from the parent.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.hoverEvent = hoverEvent;
    }

    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public HoverEvent getHoverEvent() { return hoverEvent; }

    public Style withColor(TextColor color) { return new Style(color, bold, hoverEvent); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style withBold(Boolean bold) { return new Style(color, bold, hoverEvent); }
    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, bold, hoverEvent); }

    /** This style over a parent: what this one leaves unset comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
