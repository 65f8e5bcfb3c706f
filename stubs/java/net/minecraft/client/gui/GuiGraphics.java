// Stand-in for Minecraft's GuiGraphics: paints GUI draw calls into an ARGB image of the GUI size and logs each one.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphics {
    private static final Map<String, Texture> TEXTURES = new ConcurrentHashMap<>();

    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final int[] pixels;
    private final List<String> log = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Device-space clip rectangles {x1, y1, x2, y2}; each is already intersected with the one below. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private Component tooltip;
    private int tooltipX;
    private int tooltipY;

    private record Texture(BufferedImage image, boolean missing) {}

    /** The colour of a GUI-space point inside the area being painted; alpha 0 leaves the pixel alone. */
    private interface Sampler {
        int colorAt(float x, float y);
    }

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.image = new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_ARGB);
        this.pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    // ---- host side ----

    /** One line per draw call, in drawing order. */
    public List<String> drawLog() {
        return Collections.unmodifiableList(log);
    }

    /** The painted frame; a pending tooltip is drawn on top first, as at the end of a frame. */
    public BufferedImage image() {
        renderDeferredTooltip();
        return image;
    }

    public void writePng(Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) Files.createDirectories(parent);
        ImageIO.write(image(), "png", file.toFile());
    }

    // ---- game side ----

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Later draws go over earlier ones anyway, since everything is painted at once. */
    public void nextStratum() {
        log.add("stratum");
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2), maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2), maxY = Math.max(y1, y2);
        paint(minX, minY, maxX, maxY, (x, y) -> color);
        float[] box = deviceBox(minX, minY, maxX, maxY);
        log.add(String.format("fill %d,%d -> %d,%d #%08X", Math.round(box[0]), Math.round(box[1]),
                Math.round(box[2]), Math.round(box[3]), color));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        float[] box = deviceBox(x1, y1, x2, y2);
        int[] outer = clip();
        int[] rect = {Math.max(outer[0], (int) Math.floor(box[0])), Math.max(outer[1], (int) Math.floor(box[1])),
                Math.min(outer[2], (int) Math.ceil(box[2])), Math.min(outer[3], (int) Math.ceil(box[3]))};
        scissors.push(rect);
        log.add(String.format("scissor %d,%d -> %d,%d", rect[0], rect[1], rect[2], rect[3]));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
        log.add("scissor off");
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        drawString(font, Component.literal(text).getVisualOrderText(), x, y, color, shadow);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getVisualOrderText(), x, y, color, true);
    }

    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    /** Each character takes its style's colour (with the alpha of color), or color when unstyled. */
    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return; // fully transparent text is skipped, as in the game
        List<int[]> chars = new ArrayList<>(); // {codePoint, argb, bold}
        text.accept((index, style, codePoint) -> {
            chars.add(new int[]{codePoint, styleColor(style, color), style.isBold() ? 1 : 0});
            return true;
        });
        paintText(chars, x, y, shadow);
        log.add("text \"" + plain(chars) + "\" at " + deviceAt(x, y) + " " + textColor(color) + runs(chars, color));
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    /** Kept until the end of the frame (image() or writePng()), then drawn over everything. */
    public void setTooltipForNextFrame(Component text, int mouseX, int mouseY) {
        tooltip = text;
        tooltipX = mouseX;
        tooltipY = mouseY;
        log.add("tooltip \"" + text.getString() + "\" at " + mouseX + "," + mouseY);
    }

    /**
     * The pipeline argument is ignored in this stub, and the texture is always sampled
     * nearest-neighbour and alpha-blended; in the game the given RenderPipeline decides how the
     * quad is drawn.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        Texture tex = texture(texture.getNamespace(), texture.getPath());
        paintImage(tex.image, x, y, width, height, u, v, width, height, textureWidth, textureHeight, 0xFFFFFFFF);
        log.add("texture " + texture + " at " + deviceAt(x, y) + " " + deviceSize(x, y, width, height)
                + (tex.missing ? " (missing)" : ""));
    }

    /** Draws the region (u, v, width, height) of a sprite textureWidth x textureHeight big. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int textureWidth, int textureHeight,
                           int u, int v, int x, int y, int width, int height) {
        // The sprite is read here as its own PNG from the classpath, and the pipeline is ignored;
        // the game takes sprites from its GUI sprite atlas instead.
        Texture tex = texture(sprite.getNamespace(), "textures/gui/sprites/" + sprite.getPath() + ".png");
        paintImage(tex.image, x, y, width, height, u, v, width, height, textureWidth, textureHeight, 0xFFFFFFFF);
        log.add("sprite " + sprite + " at " + deviceAt(x, y) + " " + deviceSize(x, y, width, height)
                + (tex.missing ? " (missing)" : ""));
    }

    /**
     * Stand-in hook for PlayerFaceRenderer: paints a whole image into (x, y, width, height), tinted by color,
     * and logs "label at x,y WxH".
     */
    public void drawImage(String label, BufferedImage source, int x, int y, int width, int height, int color) {
        paintImage(source, x, y, width, height, 0, 0, source.getWidth(), source.getHeight(),
                source.getWidth(), source.getHeight(), color);
        log.add(label + " at " + deviceAt(x, y) + " " + deviceSize(x, y, width, height)
                + (color == 0xFFFFFFFF ? "" : String.format(" #%08X", color)));
    }

    // ---- painting ----

    private void renderDeferredTooltip() {
        if (tooltip == null) return;
        Component text = tooltip;
        tooltip = null;
        List<int[]> chars = new ArrayList<>();
        text.getVisualOrderText().accept((index, style, codePoint) -> {
            chars.add(new int[]{codePoint, styleColor(style, 0xFFFFFFFF), style.isBold() ? 1 : 0});
            return true;
        });
        int width = chars.size() * Font.ADVANCE;
        int x = tooltipX + 12, y = tooltipY - 12;
        if (x + width + 4 > guiWidth) x = Math.max(4, tooltipX - 16 - width);
        y = Math.max(4, Math.min(y, guiHeight - 12));
        pose.pushMatrix();
        pose.identity();
        Deque<int[]> saved = new ArrayDeque<>(scissors);
        scissors.clear();
        int fx = x, fy = y;
        // These three solid fills stand in for the tooltip box; the game draws its own tooltip
        // background and frame.
        paint(fx - 4, fy - 4, fx + width + 4, fy + 12, (px, py) -> 0xF0100010);
        paint(fx - 3, fy - 3, fx + width + 3, fy + 11, (px, py) -> 0x505000FF);
        paint(fx - 2, fy - 2, fx + width + 2, fy + 10, (px, py) -> 0xF0100010);
        paintText(chars, fx, fy, true);
        scissors.addAll(saved);
        pose.popMatrix();
    }

    private void paintText(List<int[]> chars, int x, int y, boolean shadow) {
        if (shadow) paintGlyphs(chars, x + 1, y + 1, true);
        paintGlyphs(chars, x, y, false);
    }

    private void paintGlyphs(List<int[]> chars, int x, int y, boolean shadow) {
        int cx = x;
        for (int[] c : chars) {
            long bits = Font.glyph(c[0]);
            int argb = shadow ? scaleRgb(c[1], 0.25f) : c[1];
            if (bits != 0L) {
                paintGlyph(bits, cx, y, argb);
                // Bold is an extra copy one pixel to the right, but the advance stays at
                // Font.ADVANCE here; in the game, bold glyphs advance one pixel further.
                if (c[2] == 1) paintGlyph(bits, cx + 1, y, argb);
            }
            cx += Font.ADVANCE;
        }
    }

    /** The glyph cell starts one row above y (see Font.GLYPH_ROWS). */
    private void paintGlyph(long bits, int gx, int y, int argb) {
        int gy = y - 1;
        paint(gx, gy, gx + Font.ADVANCE, gy + Font.GLYPH_ROWS, (px, py) -> {
            int col = (int) Math.floor(px - gx), row = (int) Math.floor(py - gy);
            if (col < 0 || row < 0 || col >= Font.ADVANCE || row >= Font.GLYPH_ROWS) return 0;
            return (bits >>> (row * Font.ADVANCE + col) & 1L) != 0 ? argb : 0;
        });
    }

    /** Maps the texture region (u, v, uWidth, vHeight) of a textureWidth x textureHeight texture onto the area. */
    private void paintImage(BufferedImage source, int x, int y, int width, int height, float u, float v,
                            int uWidth, int vHeight, int textureWidth, int textureHeight, int tint) {
        if (width <= 0 || height <= 0 || textureWidth <= 0 || textureHeight <= 0) return;
        int imgW = source.getWidth(), imgH = source.getHeight();
        paint(x, y, x + width, y + height, (px, py) -> {
            float s = (u + (px - x) * uWidth / width) / textureWidth;
            float t = (v + (py - y) * vHeight / height) / textureHeight;
            int ix = Math.min(imgW - 1, Math.max(0, (int) Math.floor(s * imgW)));
            int iy = Math.min(imgH - 1, Math.max(0, (int) Math.floor(t * imgH)));
            return multiply(source.getRGB(ix, iy), tint);
        });
    }

    /** Paints the GUI-space rectangle through the pose, clipped by the scissor, blending each pixel. */
    private void paint(float x1, float y1, float x2, float y2, Sampler sampler) {
        if (x2 <= x1 || y2 <= y1 || pose.determinant() == 0f) return;
        float[] box = deviceBox(x1, y1, x2, y2);
        int[] clip = clip();
        int dx1 = Math.max(clip[0], (int) Math.floor(box[0])), dx2 = Math.min(clip[2], (int) Math.ceil(box[2]));
        int dy1 = Math.max(clip[1], (int) Math.floor(box[1])), dy2 = Math.min(clip[3], (int) Math.ceil(box[3]));
        if (dx1 >= dx2 || dy1 >= dy2) return;
        Matrix3x2f inverse = pose.invert(new Matrix3x2f());
        Vector2f p = new Vector2f();
        for (int py = dy1; py < dy2; py++) {
            for (int px = dx1; px < dx2; px++) {
                inverse.transformPosition(px + 0.5f, py + 0.5f, p);
                if (p.x < x1 || p.x >= x2 || p.y < y1 || p.y >= y2) continue;
                blend(py * guiWidth + px, sampler.colorAt(p.x, p.y));
            }
        }
    }

    private void blend(int index, int src) {
        int sa = src >>> 24;
        if (sa == 0) return;
        if (sa == 255) {
            pixels[index] = src;
            return;
        }
        int dst = pixels[index];
        float a = sa / 255f, b = (dst >>> 24) / 255f * (1f - a), out = a + b;
        int r = Math.round(((src >> 16 & 255) * a + (dst >> 16 & 255) * b) / out);
        int g = Math.round(((src >> 8 & 255) * a + (dst >> 8 & 255) * b) / out);
        int bl = Math.round(((src & 255) * a + (dst & 255) * b) / out);
        pixels[index] = Math.round(out * 255f) << 24 | r << 16 | g << 8 | bl;
    }

    private int[] clip() {
        return scissors.isEmpty() ? new int[]{0, 0, guiWidth, guiHeight} : scissors.peek();
    }

    /** Bounding box {minX, minY, maxX, maxY} of the rectangle's corners through the pose. */
    private float[] deviceBox(float x1, float y1, float x2, float y2) {
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        Vector2f p = new Vector2f();
        for (int i = 0; i < 4; i++) {
            pose.transformPosition(i % 2 == 0 ? x1 : x2, i < 2 ? y1 : y2, p);
            box[0] = Math.min(box[0], p.x);
            box[1] = Math.min(box[1], p.y);
            box[2] = Math.max(box[2], p.x);
            box[3] = Math.max(box[3], p.y);
        }
        return box;
    }

    private String deviceAt(int x, int y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private String deviceSize(int x, int y, int width, int height) {
        float[] box = deviceBox(x, y, x + width, y + height);
        return Math.round(box[2] - box[0]) + "x" + Math.round(box[3] - box[1]);
    }

    // ---- colours and text helpers ----

    private static int styleColor(Style style, int color) {
        return style.getColor() == null ? color : (color & 0xFF000000) | style.getColor().getValue();
    }

    private static int scaleRgb(int argb, float factor) {
        return argb & 0xFF000000 | (int) ((argb >> 16 & 255) * factor) << 16
                | (int) ((argb >> 8 & 255) * factor) << 8 | (int) ((argb & 255) * factor);
    }

    private static int multiply(int argb, int tint) {
        if (tint == 0xFFFFFFFF) return argb;
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8)
            out |= ((argb >>> shift & 255) * (tint >>> shift & 255) / 255) << shift;
        return out;
    }

    private static String textColor(int color) {
        return (color >>> 24) == 0xFF ? String.format("#%06X", color & 0xFFFFFF) : String.format("#%08X", color);
    }

    private static String plain(List<int[]> chars) {
        StringBuilder out = new StringBuilder();
        for (int[] c : chars) out.appendCodePoint(c[0]);
        return out.toString();
    }

    /** " {#RRGGBB "text", ...}" listing the colour runs, when some character is coloured by its style. */
    private static String runs(List<int[]> chars, int color) {
        if (chars.stream().allMatch(c -> c[1] == color)) return "";
        StringBuilder out = new StringBuilder(" {");
        int start = 0;
        for (int i = 1; i <= chars.size(); i++) {
            if (i < chars.size() && chars.get(i)[1] == chars.get(start)[1]) continue;
            if (start > 0) out.append(", ");
            out.append(String.format("#%06X", chars.get(start)[1] & 0xFFFFFF)).append(" \"")
                    .append(plain(chars.subList(start, i))).append('"');
            start = i;
        }
        return out.append('}').toString();
    }

    /** Loads assets/<namespace>/<path> from the classpath once; a missing one is the magenta/black checker. */
    private static Texture texture(String namespace, String path) {
        String resource = "assets/" + namespace + "/" + path;
        return TEXTURES.computeIfAbsent(resource, key -> {
            ClassLoader loader = Objects.requireNonNullElse(Thread.currentThread().getContextClassLoader(),
                    GuiGraphics.class.getClassLoader());
            try (InputStream in = loader.getResourceAsStream(key)) {
                BufferedImage read = in == null ? null : ImageIO.read(in);
                if (read != null) return new Texture(read, false);
            } catch (IOException unreadable) {
                // drawn as missing
            }
            BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int py = 0; py < 16; py++)
                for (int px = 0; px < 16; px++)
                    missing.setRGB(px, py, (px < 8) == (py < 8) ? 0xFFF800F8 : 0xFF000000);
            return new Texture(missing, true);
        });
    }
}
