/*
 * Draws a player's equipped title as a bold, bracketed, rarity-coloured label floating above the
 * name tag, and recolours other players' name text to match the title's rarity. Three event
 * handlers share the work: onCanRenderNameTag swaps another player's name content, onRenderNameTag
 * draws the label for other players, and onRenderPlayerPost draws it for the local player in third
 * person. Each handler returns early, leaving vanilla behaviour untouched, when the server setting
 * turns nameplate titles off, the player is discrete, or getTitleInfoFor finds no title.
 */
package com.pelnera.titlesystem.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.color.TitleColorUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Quaternionf;

/**
 * 名称テンプレート上に称号を表示
 * 頭上3Dにカスタムテンプレートで称号をレンダリングする
 */
public class TitleNameplateRenderer {

    /**
     * 他プレイヤーの名前タグ内容を設定
     * 称号ありの場合のみ名前をレアリティ色で上書き、なければバニラに任せる
     */
    @SubscribeEvent
    public static void onCanRenderNameTag(RenderNameTagEvent.CanRender event) {
        if (!ClientServerSettings.showTitleInNameplate()) return;

        if (event.getEntity() instanceof Player player) {
            // Discrete players keep the vanilla name content unchanged.
            if (player.isDiscrete()) return;

            Minecraft mc = Minecraft.getInstance();
            // The local player's label is drawn by onRenderPlayerPost, so it is skipped here.
            if (player == mc.player) return;

            // 称号情報が無ければバニラに任せる
            ClientTitleData.EquippedTitleInfo titleInfo = getTitleInfoFor(player);
            if (titleInfo == null) return;

            // テキストに色付き名前を設定
            int nameColor = getNameColorForRarity(titleInfo.chromaType);
            // Only the plain name string is kept, so any styling on the original name is replaced
            // by one flat colour; for example, a GREEN_WHITE title gives 0x7FDB7F.
            var coloredName = Component.literal(player.getName().getString());
            coloredName.setStyle(Style.EMPTY.withColor(nameColor));
            event.setContent(coloredName);
            return;
        }
    }

    /**
     * 他プレイヤーのDoRender: 名前タグの上に称号テンプレートを描画
     */
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent.DoRender event) {
        if (!ClientServerSettings.showTitleInNameplate()) return;

        if (event.getEntityRenderState() instanceof AvatarRenderState renderState) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) return;

            // The render state carries only an entity id, so the live Player is fetched from the
            // level for its UUID, position and attachments; if the entity is not found, nothing is
            // drawn.
            if (mc.level.getEntity(renderState.id) instanceof Player player) {
                if (player == mc.player) return;
                if (renderState.isDiscrete) return;

                // 称号情報が無ければ何もしない（バニラ任せ）
                ClientTitleData.EquippedTitleInfo titleInfo = getTitleInfoFor(player);
                if (titleInfo == null) return;

                // カスタムテンプレート描画
                renderTitleAboveName(
                        event.getPoseStack(),
                        event.getSubmitNodeCollector(),
                        event.getCameraRenderState().orientation,
                        renderState.lightCoords,
                        player, titleInfo,
                        event.getPartialTick());
                // The event is not cancelled, so the label is submitted in addition to whatever
                // the event goes on to render.
                return;
            }
        }
    }

    /**
     * 自分の称号名表示（RenderPlayerEvent.Post 経由）
     */
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post<?> event) {
        if (!ClientServerSettings.showTitleInNameplate()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        // A render state of another type than AvatarRenderState would throw ClassCastException.
        AvatarRenderState renderState = (AvatarRenderState) event.getRenderState();
        if (mc.level.getEntity(renderState.id) instanceof Player player) {
            // 自分のみ
            if (player != mc.player) return;
            if (renderState.isDiscrete) return;
            // 一人称視点では非表示
            if (mc.options.getCameraType().isFirstPerson()) return;

            ClientTitleData.EquippedTitleInfo titleInfo = getTitleInfoFor(player);
            if (titleInfo == null) return;

            renderTitleAboveName(
                    event.getPoseStack(),
                    event.getSubmitNodeCollector(),
                    mc.gameRenderer.getMainCamera().rotation(),
                    renderState.lightCoords,
                    player, titleInfo,
                    event.getPartialTick()
            );
        }
    }

    /**
     * 頭上3Dに称号名をレンダリング
     * SubmitNodeCollector API を使用
     */
    private static void renderTitleAboveName(
            PoseStack poseStack,
            SubmitNodeCollector collector,
            Quaternionf cameraOrientation,
            int packedLight,
            Player player, ClientTitleData.EquippedTitleInfo titleInfo,
            float partialTick) {

        // レアリティ枠色
        int frameColor = getFrameColor(titleInfo.chromaType);
        Style frameStyle = Style.EMPTY.withColor(frameColor);

        // [ タイトル名 ] コンポーネント構築
        MutableComponent titleText = Component.literal("");
        // The brackets and their padding spaces take the frame colour, while the title text
        // between them keeps its own colours.
        titleText.append(Component.literal(" [ ").setStyle(frameStyle));

        // Bold is set on the wrapper, so the appended chroma or static text inherits it unless its
        // own style overrides it.
        MutableComponent titleContent = Component.literal("").withStyle(Style.EMPTY.withBold(true));
        // A null chromaType takes the static-colour branch using titleColor.
        if (titleInfo.chromaType != null && titleInfo.chromaType.hasChroma()) {
            titleContent.append(TitleColorUtil.buildChromaText(titleInfo.titleName, titleInfo.chromaType));
        } else {
            titleContent.append(TitleColorUtil.buildStaticColorText(titleInfo.titleName, titleInfo.titleColor));
        }
        titleText.append(titleContent);

        titleText.append(Component.literal(" ] ").setStyle(frameStyle));

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;

        // カメラとエンティティの距離チェック
        double distanceSq = mc.gameRenderer.getMainCamera().position().distanceToSqr(player.position());
        // 4096 is 64 squared, so labels more than 64 blocks from the camera are skipped.
        if (distanceSq > 4096.0) return;

        // 名前タグアタッチメント位置取得
        Vec3 nameTagOffset = player.getAttachments().getNullable(
                EntityAttachment.NAME_TAG, 0, player.getViewYRot(partialTick));
        // With no name-tag attachment nothing is drawn; this return comes before pushPose, so the
        // pose stack stays balanced.
        if (nameTagOffset == null) return;

        poseStack.pushPose();
        // The extra 0.5 lifts the label half a block above the vanilla name-tag point.
        poseStack.translate(nameTagOffset.x, nameTagOffset.y + 0.5, nameTagOffset.z);
        poseStack.mulPose(cameraOrientation);
        // At 0.025 a block holds 40 font pixels, and the negative y flips the text, because font y
        // grows downward.
        poseStack.scale(0.025F, -0.025F, 0.025F);

        float textWidth = font.width(titleText);
        // Half the width to the left centres the text; for example, 80 pixels of text starts at
        // -40. A textY of -10 moves it up one line, which is 0.25 block.
        float textX = -textWidth / 2.0F;
        float textY = -10.0F;

        // 背景色（不透明度は最低0.5）
        float bgOpacity = mc.options.getBackgroundOpacity(0.25F);
        // The opacity is raised to at least 0.5; with the 0.25 default this gives (int)(0.5 × 255)
        // = 127, which is 0x7F.
        int bgAlpha = (int)(Math.max(bgOpacity, 0.5F) * 255.0F);
        int panelTint = getPanelColor(titleInfo.chromaType);
        // The panel tint keeps its RGB and the alpha is put in the top byte; for example, alpha
        // 127 with 0x061206 gives 0x7F061206.
        int bgColor = (bgAlpha << 24) | (panelTint & 0xFFFFFF);

        // 壁越し（半透明・色付き背景パネル）
        collector.submitText(poseStack, textX, textY,
                titleText.getVisualOrderText(),
                false, Font.DisplayMode.SEE_THROUGH, packedLight, 0x20FFFFFF, bgColor, 0);
        // 通常（白文字・背景なし）
        collector.submitText(poseStack, textX, textY,
                titleText.getVisualOrderText(),
                false, Font.DisplayMode.NORMAL, packedLight, 0xFFFFFFFF, 0, 0);

        poseStack.popPose();
    }

    // === 色判定ヘルパー ===

    private static int getFrameColor(ChromaType chroma) {
        // Null and any value not listed fall back to the same grey as NONE. RAINBOW and GOLD_BLACK
        // share 0xFFCC00.
        if (chroma == null) return 0x888888;
        return switch (chroma) {
            case NONE -> 0x888888;
            case WHITE_GRAY -> 0xB0B0B0;
            case GREEN_WHITE -> 0x55CC55;
            case CYAN_WHITE -> 0x55CCCC;
            case BLUE_WHITE -> 0x7777FF;
            case RAINBOW -> 0xFFCC00;
            case BLACK_WHITE -> 0xBB77BB;
            case RED_BLACK -> 0xFF4444;
            case DARK_RED_PURPLE -> 0xCC3366;
            case GOLD_BLACK -> 0xFFCC00;
            default -> 0x888888;
        };
    }

    /**
     * These colours are deliberately near-black RGB with no alpha; renderTitleAboveName adds the
     * alpha byte.
     */
    private static int getPanelColor(ChromaType chroma) {
        if (chroma == null) return 0x080808;
        return switch (chroma) {
            case NONE -> 0x080808;
            case WHITE_GRAY -> 0x141414;
            case GREEN_WHITE -> 0x061206;
            case CYAN_WHITE -> 0x061212;
            case BLUE_WHITE -> 0x060612;
            case RAINBOW -> 0x120E04;
            case BLACK_WHITE -> 0x100610;
            case RED_BLACK -> 0x120606;
            case DARK_RED_PURPLE -> 0x160610;
            case GOLD_BLACK -> 0x0D0A02;
            default -> 0x080808;
        };
    }

    /**
     * Used only for other players' name text in onCanRenderNameTag; null and unlisted values give
     * 0xAAAAAA.
     */
    private static int getNameColorForRarity(ChromaType chroma) {
        if (chroma == null) return 0xAAAAAA;
        return switch (chroma) {
            case NONE -> 0xAAAAAA;
            case WHITE_GRAY -> 0xD0D0D0;
            case GREEN_WHITE -> 0x7FDB7F;
            case CYAN_WHITE -> 0x7FDBDB;
            case BLUE_WHITE -> 0x9B9BFF;
            case RAINBOW -> 0xFFBF00;
            case BLACK_WHITE -> 0xCC7FCC;
            case RED_BLACK -> 0xFF6666;
            case DARK_RED_PURPLE -> 0xCC6699;
            case GOLD_BLACK -> 0xFFD700;
            default -> 0xAAAAAA;
        };
    }

    private static ClientTitleData.EquippedTitleInfo getTitleInfoFor(Player player) {
        Minecraft mc = Minecraft.getInstance();
        // The per-UUID entry is checked first. Only for the local player does a missing entry fall
        // back to the local equipped info, and null is returned when neither has a title.
        ClientTitleData.EquippedTitleInfo titleInfo = ClientTitleData.getPlayerEquippedTitle(player.getUUID());
        if (titleInfo == null && player == mc.player) {
            titleInfo = ClientTitleData.getLocalEquippedTitleInfo();
        }
        return titleInfo;
    }
}
