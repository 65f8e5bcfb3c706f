// Stand-in for Minecraft's SubmitNodeCollector (an interface in the game): a concrete recorder of the text submitted in one frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<String> submitted = new ArrayList<>();

    public SubmitNodeCollector() {
    }

    /** Records `text "<plain>" at view (x,y,z) <mode> #AARRGGBB bg #AARRGGBB`, the position being the pose's translation, relative to the camera. */
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int packedLight, int color, int backgroundColor, int outlineColor) {
        StringBuilder plain = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            plain.appendCodePoint(codePoint);
            return true;
        });
        Vector3f at = poseStack.last().pose().getTranslation(new Vector3f());
        // The shadow flag, packed light and outline colour are accepted but never recorded.
        submitted.add(String.format(Locale.ROOT, "text \"%s\" at view (%.2f,%.2f,%.2f) %s #%08X bg #%08X",
                plain, at.x, at.y, at.z, displayMode, color, backgroundColor));
    }

    /** Every line recorded so far, in order. */
    public List<String> submitted() {
        return Collections.unmodifiableList(submitted);
    }
}
