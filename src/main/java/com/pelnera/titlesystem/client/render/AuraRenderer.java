/*
 * Draws animated lightning auras around players whose title carries an aura effect, as a
 * client-side effect. The tick handler builds and ages per-player animation state in a UUID-keyed
 * map: it fades each aura in or out, spawns and expires random jagged bolts, plays occasional
 * thunder and drops states that have fully faded. The render handler reads that shared map after
 * translucent blocks and collects players within 64 blocks of the local player. It then fills two
 * buffers: camera-facing glow quads under a pipeline copied from the lightning pipeline, then
 * black core quads under a translucent pipeline for dark-variant auras. Both pipelines must be
 * registered through registerRenderPipelines before either render type is drawn.
 */
package com.pelnera.titlesystem.client.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.pelnera.titlesystem.aura.AuraType;
import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.title.TitleDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

public class AuraRenderer{
    /**
     * Copies the vanilla lightning pipeline and keeps its blending. Depth writes are off so
     * overlapping glow quads do not hide each other, and culling is off so quads show whatever
     * their vertex winding.
     */
    private static final RenderPipeline AURA_ADDITIVE_PIPELINE=RenderPipelines.LIGHTNING.toBuilder()
        .withLocation(Identifier.fromNamespaceAndPath("solstitlesystem", "pipeline/lightning_aura_additive"))
        .withDepthWrite(false).withCull(false).build();

    /**
     * Same base but with translucent blending, so the black quads from renderDarkCore darken what
     * lies behind them; black has no effect under additive blending.
     */
    private static final RenderPipeline DARK_CORE_PIPELINE = RenderPipelines.LIGHTNING.toBuilder()
            .withLocation(Identifier.fromNamespaceAndPath("solstitlesystem", "pipeline/lightning_aura_dark_core"))
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthWrite(false).withCull(false).build();
            
    /**
     * Render types that wrap the two pipelines; onRenderLevel hands each its finished buffer
     * through draw.
     */
    private static final RenderType AURA_ADDITIVE_RENDER_TYPE = RenderType.create("solstitlesystem_lightning_aura_additive",
            RenderSetup.builder(AURA_ADDITIVE_PIPELINE).createRenderSetup());

    private static final RenderType DARK_CORE_RENDER_TYPE = RenderType.create("solstitlesystem_lightning_aura_dark_core", 
            RenderSetup.builder(DARK_CORE_PIPELINE).createRenderSetup());

    /**
     * Compared against distanceToSqr so no square root is needed; the 64-block range is measured
     * from the local player, not from the camera.
     */
    private static final double MAX_RENDER_DIST_SQ = 64.0 * 64.0;

    /**
     * Shared between the tick handler, which creates, updates and removes entries, and the render
     * handler, which only reads them. An entry outlives a player's aura until it has faded out and
     * isDead holds.
     */
    private static final Map<UUID, AuraAnimState> animStates = new ConcurrentHashMap<>();
    /**
     * Advanced once per unpaused client tick and copied into every state's tick, so all auras
     * share one clock for bolt ages, spawn timing and the sine-based motion.
     */
    private static int tickCounter = 0;

    /**
     * Both pipelines go in here; the static render types built from them are drawn in
     * onRenderLevel.
     */
    public static void registerRenderPipelines(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(AURA_ADDITIVE_PIPELINE);
        event.registerPipeline(DARK_CORE_PIPELINE);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Returning while paused freezes tickCounter, so fades, bolt lifetimes and spawning all
        // stop with the game.
        if (mc.player == null || mc.level == null || mc.isPaused()) return;

        tickCounter++;
        // UUIDs that got an active update this tick; every other stored state is stepped as
        // inactive below.
        Set<UUID> activeIds = new HashSet<>();

        for (Player player : mc.level.players()) {
            // Null means no usable aura: no title aura, an unknown type, or the local player's
            // aura switched off.
            AuraRenderInfo auraInfo = getPlayerAura(mc, player);
            if (auraInfo == null) continue;

            UUID uid = player.getUUID();
            if (auraInfo.bodyAuraVisible) {
                activeIds.add(uid);
                // A new state starts at fade 0 with no type; update fills the type in on its first
                // call.
                AuraAnimState state = animStates.computeIfAbsent(uid, k -> new AuraAnimState());
                state.update(auraInfo.type, tickCounter, true);
                // Kept current so a later fade-out, and the render fallback that builds info from
                // the state, uses the last known variant.
                state.darkVariant = auraInfo.darkVariant;

                // Thunder plays only once the aura is more than half faded in, with a 1-in-25
                // chance per tick per player. Volume rises with the bolt cap: a getMaxBolts of 20
                // gives 0.015 + 20/4000 = 0.02. Pitch lands between 1.5 and 2.0.
                if (state.fade > 0.5f && mc.level.random.nextInt(25) == 0) {
                    float vol = 0.015f + auraInfo.type.getMaxBolts() / 4000f;
                    mc.level.playLocalSound(
                            player.getX(), player.getY() + 1.0, player.getZ(),
                            SoundEvents.LIGHTNING_BOLT_THUNDER,
                            SoundSource.AMBIENT, vol,
                            1.5f + mc.level.random.nextFloat() * 0.5f,
                            false);
                }
            }
        }
        
        // Players who lost their aura, switched it off or left the level are stepped as inactive
        // with their last type, so they fade out and their bolts expire instead of vanishing at
        // once.
        for (var entry : animStates.entrySet()) {
            UUID uid = entry.getKey();
            AuraAnimState state = entry.getValue();
            if (!activeIds.contains(uid)) {
                state.update(state.auraType, tickCounter, false);
            }
        }
        
        // Runs after both update passes, so a state is dropped only when isDead holds for its
        // latest update.
        animStates.entrySet().removeIf(e -> e.getValue().isDead());
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent.AfterTranslucentBlocks event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        PoseStack ms = event.getPoseStack();
        // Fraction of the way between the last two game ticks, used below to interpolate each
        // player's position so auras follow smoothly between ticks.
        float pt = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        // The camera position serves twice: to make the pose camera-relative and to turn each beam
        // quad toward the viewer.
        Vec3 cam = mc.gameRenderer.getMainCamera().position();

        List<PlayerAuraEntry> entries = new ArrayList<>();
        for (Player player : mc.level.players()) {
            // Farther players are skipped before any aura lookup.
            if (mc.player.distanceToSqr(player) > MAX_RENDER_DIST_SQ) continue;
            AuraRenderInfo auraInfo = getPlayerAura(mc, player);
            AuraAnimState state = animStates.get(player.getUUID());
            // A lost or hidden aura is drawn from its fading state until the tick handler drops it.
            if (auraInfo == null && state == null) continue;
            // Fallback info is rebuilt from the state so a fading aura keeps its last type and
            // variant; it is marked visible so the draw loops below do not skip it.
            if (auraInfo == null) auraInfo = new AuraRenderInfo(state.auraType, state.darkVariant, true);
            // An aura that appeared after the latest tick has no state yet; it is skipped until
            // the tick handler creates one.
            if (auraInfo.bodyAuraVisible && state == null) continue;
            
            entries.add(new PlayerAuraEntry(player, auraInfo.type, auraInfo.darkVariant, auraInfo.bodyAuraVisible, state));
        }
        
        // Returning here avoids pushing a pose and beginning buffers when nothing is drawn.
        if (entries.isEmpty()) return;

        ms.pushPose();
        // Vertices are built in world coordinates, so shifting by the negative camera position
        // puts them in camera-relative space; popPose below undoes it.
        ms.translate(-cam.x, -cam.y, -cam.z);
        Matrix4f mat = ms.last().pose();

        Tesselator tes = Tesselator.getInstance();
        
        // Glow pass. drewAdditive records whether any quad was written, because buildOrThrow
        // throws on a buffer with no vertices.
        BufferBuilder buf = tes.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        boolean drewAdditive = false;
        for (PlayerAuraEntry e : entries) {
            // Linear interpolation from the previous tick's position (xo, yo, zo) to the current
            // one by the partial tick.
            double px = e.player.xo + (e.player.getX() - e.player.xo) * pt;
            double py = e.player.yo + (e.player.getY() - e.player.yo) * pt;
            double pz = e.player.zo + (e.player.getZ() - e.player.zo) * pt;
            // Scales bolt geometry to the current hitbox relative to a standing player of 1.8 by
            // 0.6; a crouching height of 1.5 gives scaleY of about 0.83 while scaleXZ stays 1.
            float scaleY = e.player.getBbHeight() / 1.8f;
            float scaleXZ = e.player.getBbWidth() / 0.6f;
            // The local player's own aura is hidden in first-person view so it does not cover the
            // screen.
            boolean isFPV = mc.options.getCameraType().isFirstPerson() && e.player == mc.player;
            
            if (isFPV || !e.bodyAuraVisible || e.state == null) continue;
            drewAdditive |= renderLightning(buf, mat, e.aura, e.darkVariant, e.state, px, py, pz, cam, scaleY, scaleXZ);
        }
        if (drewAdditive) {
            AURA_ADDITIVE_RENDER_TYPE.draw(buf.buildOrThrow());
        }
        
        // Second pass in a fresh buffer for dark-variant auras only, drawn after the glow pass so
        // the black cores are blended over it.
        buf = tes.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        boolean drewDarkCore = false;
        for (PlayerAuraEntry e : entries) {
            if (!e.darkVariant) continue;
            double px = e.player.xo + (e.player.getX() - e.player.xo) * pt;
            double py = e.player.yo + (e.player.getY() - e.player.yo) * pt;
            double pz = e.player.zo + (e.player.getZ() - e.player.zo) * pt;
            float scaleY = e.player.getBbHeight() / 1.8f;
            float scaleXZ = e.player.getBbWidth() / 0.6f;
            boolean isFPV = mc.options.getCameraType().isFirstPerson() && e.player == mc.player;
            
            if (isFPV || !e.bodyAuraVisible || e.state == null) continue;
            drewDarkCore |= renderDarkCore(buf, mat, e.aura, e.state, px, py, pz, cam, scaleY, scaleXZ);
        }
        if (drewDarkCore) {
            DARK_CORE_RENDER_TYPE.draw(buf.buildOrThrow());
        }

        ms.popPose();
    }

    /**
     * Per-frame snapshot of one player's aura settings and state, built once and read by both draw
     * passes.
     */
    private static class PlayerAuraEntry {
        final Player player;
        final AuraType aura;
        final boolean darkVariant;
        final boolean bodyAuraVisible;
        final AuraAnimState state;

        PlayerAuraEntry(Player player, AuraType aura, boolean darkVariant, boolean bodyAuraVisible, AuraAnimState state) {
            this.player = player;
            this.aura = aura;
            this.darkVariant = darkVariant;
            this.bodyAuraVisible = bodyAuraVisible;
            this.state = state;
        }
    }

    /**
     * Writes the coloured glow geometry for one player: each live bolt as three stacked passes
     * (wide faint outer, medium glow, thin bright core), its branches, then the ground ring,
     * orbiting orbs and pulse field the aura type enables. Dark variants skip every core-coloured
     * layer, which renderDarkCore draws in black instead. Returns true if any quad reached the
     * buffer.
     */
    private static boolean renderLightning(BufferBuilder buf, Matrix4f mat,
                                            AuraType aura, boolean darkVariant, AuraAnimState state,
                                            double px, double py, double pz, Vec3 cam,
                                            float scaleY, float scaleXZ) {
        float globalFade = state.fade;
        if (globalFade <= 0) return false;
        boolean drew = false;
        
        for (BoltData bolt : state.bolts) {
            // Bolt envelope times intensity times global fade; for example an envelope of 1,
            // intensity 0.8 and fade 0.5 give 0.4.
            float alpha = bolt.getAlpha(state.tick) * bolt.intensity * globalFade;
            if (alpha <= 0) continue;

            for (int pass = 0; pass < 3; pass++) {
                float width; float r, g, b, a;
                switch (pass) {
                    case 0 -> { width = 0.09f; r = aura.getOuterR(); g = aura.getOuterG(); b = aura.getOuterB(); a = alpha * 0.12f; }
                    case 1 -> { width = 0.04f; r = aura.getGlowR(); g = aura.getGlowG(); b = aura.getGlowB(); a = alpha * 0.35f; }
                    default -> { 
                        if (darkVariant) continue; // Solid core rendered in dark mode pass
                        width = 0.0150f; r = aura.getCoreR(); g = aura.getCoreG(); b = aura.getCoreB(); a = alpha * 0.9f; 
                    }
                }
                // A bolt of n points has n - 1 segments; each becomes one beam quad.
                int segments = bolt.points.size() - 1;
                for (int i = 0; i < segments; i++) {
                    Vec3 b1 = bolt.points.get(i), b2 = bolt.points.get(i + 1);
                    Vec3 start = new Vec3(px + b1.x * scaleXZ, py + b1.y * scaleY, pz + b1.z * scaleXZ);
                    Vec3 end   = new Vec3(px + b2.x * scaleXZ, py + b2.y * scaleY, pz + b2.z * scaleXZ);
                    // t is the segment midpoint as a fraction of the bolt, and centerWeight thins
                    // the ends: with 8 segments the first gets t = 0.0625 and a weight of 1 -
                    // 0.4375 * 0.75 ≈ 0.67, while the middle stays near 1.
                    float t = (i + 0.5f) / Math.max(1, segments);
                    float centerWeight = 1.0f - Math.abs(t - 0.5f) * 0.75f;
                    // Flicker swings between 0.44 and 1.0; the bolt's start tick and the segment
                    // index shift the phase so segments and bolts do not pulse together.
                    float flicker = 0.72f + 0.28f * (float) Math.sin(state.tick * 1.65f + bolt.startTick * 0.77f + i * 2.41f);
                    drew |= drawBeam(buf, mat, start, end, width * centerWeight * scaleXZ, r, g, b, a * flicker, cam);
                }
            }
            // Branches get a glow beam 2.5 times wider at low alpha, and a core beam unless dark,
            // both at 60% of the bolt's alpha.
            for (List<Vec3> branch : bolt.branches) {
                float bAlpha = alpha * 0.6f;
                int segments = branch.size() - 1;
                for (int i = 0; i < segments; i++) {
                    Vec3 b1 = branch.get(i), b2 = branch.get(i + 1);
                    Vec3 start = new Vec3(px + b1.x * scaleXZ, py + b1.y * scaleY, pz + b1.z * scaleXZ);
                    Vec3 end   = new Vec3(px + b2.x * scaleXZ, py + b2.y * scaleY, pz + b2.z * scaleXZ);
                    // Taper falls from 1 at the branch root toward 1/segments at its tip, so the
                    // half-width runs from 0.027 down toward 0.009, times scaleXZ.
                    float branchTaper = 1.0f - (float) i / Math.max(1, segments);
                    float branchWidth = (0.009f + 0.018f * branchTaper) * scaleXZ;
                    float branchFlicker = 0.70f + 0.30f * (float)Math.sin(state.tick * 1.9f + bolt.startTick + i * 1.83f);
                    drew |= drawBeam(buf, mat, start, end, branchWidth * 2.5f, aura.getGlowR(), aura.getGlowG(), aura.getGlowB(), bAlpha * 0.22f * branchFlicker, cam);
                    if (!darkVariant) {
                        drew |= drawBeam(buf, mat, start, end, branchWidth, aura.getCoreR(), aura.getCoreG(), aura.getCoreB(), bAlpha * 0.75f * branchFlicker, cam);
                    }
                }
            }
        }

        // Ticks times 0.05 is seconds at 20 ticks per second; pulse then swings between 0.4 and
        // 1.0.
        double time = state.tick * 0.05;
        float pulse = (float)(0.7 + Math.sin(time * 2.0) * 0.3);

        // Ground ring sits 0.08 above the feet with radius 0.8; the APEX and ULTIMATE types are
        // left out even when hasGroundRing is true.
        if (aura.hasGroundRing() && aura != AuraType.LIGHTNING_APEX && aura != AuraType.LIGHTNING_ULTIMATE) {
            drew |= drawGlowRing(buf, mat, px, py, pz, 0.08, 0.8, 0.07f * scaleXZ, aura.getGlowR(), aura.getGlowG(), aura.getGlowB(), 0.08f * pulse * globalFade, 24, cam, scaleY, scaleXZ);
            if (!darkVariant) {
                drew |= drawGlowRing(buf, mat, px, py, pz, 0.08, 0.8, 0.02f * scaleXZ, aura.getCoreR(), aura.getCoreG(), aura.getCoreB(), 0.25f * pulse * globalFade, 24, cam, scaleY, scaleXZ);
            }
        }

        // Each orb is a very short beam along its circle, 0.15 radians long, so it reads as a
        // small moving streak. There are 3 or 5 orbs, spaced evenly in angle, each 0.25 higher
        // than the one before, orbiting 0.7 to 1.0 from the axis.
        if (aura.hasOrbs()) {
            int orbCount = aura.hasPulseField() ? 5 : 3;
            for (int o = 0; o < orbCount; o++) {
                double orbAngle = time * 1.8 + o * Math.PI * 2 / orbCount;
                double orbDist = 0.85 + Math.sin(time * 2.0 + o) * 0.15;
                double orbY = 0.7 + o * 0.25 + Math.sin(time * 2.5 + o * 1.5) * 0.2;
                Vec3 op1 = new Vec3(px + Math.cos(orbAngle) * orbDist * scaleXZ, py + orbY * scaleY, pz + Math.sin(orbAngle) * orbDist * scaleXZ);
                Vec3 op2 = new Vec3(px + Math.cos(orbAngle + 0.15) * orbDist * scaleXZ, py + (orbY + 0.03) * scaleY, pz + Math.sin(orbAngle + 0.15) * orbDist * scaleXZ);
                drew |= drawBeam(buf, mat, op1, op2, 0.05f * scaleXZ, aura.getGlowR(), aura.getGlowG(), aura.getGlowB(), 0.15f * globalFade, cam);
                if (!darkVariant) {
                    drew |= drawBeam(buf, mat, op1, op2, 0.018f * scaleXZ, aura.getCoreR(), aura.getCoreG(), aura.getCoreB(), 0.55f * globalFade, cam);
                }
            }
            // Chest ring near height 1.4, again left out for APEX and ULTIMATE.
            if (aura != AuraType.LIGHTNING_APEX && aura != AuraType.LIGHTNING_ULTIMATE) {
                double r2Y = 1.4 + Math.sin(time * 1.5) * 0.1;
                drew |= drawGlowRing(buf, mat, px, py, pz, r2Y, 0.55, 0.04f * scaleXZ, aura.getGlowR(), aura.getGlowG(), aura.getGlowB(), 0.06f * pulse * globalFade, 20, cam, scaleY, scaleXZ);
                if (!darkVariant) {
                    drew |= drawGlowRing(buf, mat, px, py, pz, r2Y, 0.55, 0.012f * scaleXZ, aura.getCoreR(), aura.getCoreG(), aura.getCoreB(), 0.20f * pulse * globalFade, 20, cam, scaleY, scaleXZ);
                }
            }
        }

        // Pulse field: a thin ring near 2.0 above the feet, four short rotating arcs at radius
        // 0.7, and a wide ring at 0.9 whose radius breathes between 0.4 and 0.8.
        if (aura.hasPulseField()) {
            double r3Y = 2.0 + Math.sin(time * 0.8) * 0.05;
            drew |= drawGlowRing(buf, mat, px, py, pz, r3Y, 0.35, 0.04f * scaleXZ, aura.getGlowR(), aura.getGlowG(), aura.getGlowB(), 0.07f * pulse * globalFade, 16, cam, scaleY, scaleXZ);
            if (!darkVariant) {
                drew |= drawGlowRing(buf, mat, px, py, pz, r3Y, 0.35, 0.012f * scaleXZ, aura.getCoreR(), aura.getCoreG(), aura.getCoreB(), 0.25f * pulse * globalFade, 16, cam, scaleY, scaleXZ);
            }
            // The four arcs sit 90 degrees apart and each spans four steps of 0.12 radians; alpha
            // falls along the arc from 0.3 at the first step to 0.075 at the last.
            for (int a = 0; a < 4; a++) {
                double arcAngle = time * 3.0 + a * Math.PI / 2;
                double arcR = 0.7;
                int arcSegs = 4;
                for (int s = 0; s < arcSegs; s++) {
                    double sa1 = arcAngle + s * 0.12, sa2 = arcAngle + (s + 1) * 0.12;
                    double arcH = 0.9 + Math.sin(sa1 * 3.0 + a) * 0.3, arcH2 = 0.9 + Math.sin(sa2 * 3.0 + a) * 0.3;
                    Vec3 ap1 = new Vec3(px + Math.cos(sa1) * arcR * scaleXZ, py + arcH * scaleY, pz + Math.sin(sa1) * arcR * scaleXZ);
                    Vec3 ap2 = new Vec3(px + Math.cos(sa2) * arcR * scaleXZ, py + arcH2 * scaleY, pz + Math.sin(sa2) * arcR * scaleXZ);
                    float arcAlpha = (float)(0.3 * (1.0 - (double) s / arcSegs)) * globalFade;
                    drew |= drawBeam(buf, mat, ap1, ap2, 0.03f * scaleXZ, aura.getGlowR(), aura.getGlowG(), aura.getGlowB(), arcAlpha * 0.3f, cam);
                    if (!darkVariant) {
                        drew |= drawBeam(buf, mat, ap1, ap2, 0.008f * scaleXZ, aura.getCoreR(), aura.getCoreG(), aura.getCoreB(), arcAlpha * 0.8f, cam);
                    }
                }
            }
            double fieldR = 0.6 + Math.sin(time * 3.0) * 0.2;
            // fieldA ranges from 0.01 to 0.07 before fade and follows the same sine as fieldR, so
            // the ring is brightest when widest.
            float fieldA = (float)(0.04 + Math.sin(time * 3.0) * 0.03) * globalFade;
            drew |= drawGlowRing(buf, mat, px, py, pz, 0.9, fieldR, 0.08f * scaleXZ, aura.getOuterR(), aura.getOuterG(), aura.getOuterB(), fieldA, 28, cam, scaleY, scaleXZ);
        }
        return drew;
    }

    /**
     * Appends one quad from start to end whose width is turned toward the camera. The side vector
     * is the cross product of the beam direction and the direction to the camera, scaled to
     * halfWidth on each side. Returns false and writes nothing when the segment is shorter than
     * 0.001, the width or alpha is not positive, or the camera sits on the midpoint, which keeps
     * empty quads and zero-length normalising out of the buffer.
     */
    private static boolean drawBeam(BufferBuilder buf, Matrix4f mat, Vec3 start, Vec3 end,
                                      float halfWidth, float r, float g, float b, float a, Vec3 cam) {
        Vec3 dir = end.subtract(start);
        double len = dir.length();
        if (len < 0.001 || halfWidth <= 0 || a <= 0) return false;
        dir = dir.scale(1.0 / len);
        Vec3 mid = new Vec3((start.x + end.x) * 0.5, (start.y + end.y) * 0.5, (start.z + end.z) * 0.5);
        Vec3 toCam = cam.subtract(mid);
        double camDist = toCam.length();
        if (camDist < 0.001) return false;
        toCam = toCam.scale(1.0 / camDist);
        Vec3 perp = dir.cross(toCam);
        double perpLen = perp.length();
        // When the beam points straight at the camera the cross product vanishes, so a
        // perpendicular in the x-y plane is used, or one in the y-z plane for a beam along z.
        if (perpLen < 0.001) { perp = new Vec3(dir.y, -dir.x, 0); perpLen = perp.length(); if (perpLen < 0.001) perp = new Vec3(0, dir.z, -dir.y); perpLen = perp.length(); }
        perp = perp.scale(halfWidth / perpLen);
        // The four corners in the order start+, start-, end-, end+ form one QUADS primitive;
        // culling is off, so the winding has no visible effect.
        buf.addVertex(mat, (float)(start.x + perp.x), (float)(start.y + perp.y), (float)(start.z + perp.z)).setColor(r, g, b, a);
        buf.addVertex(mat, (float)(start.x - perp.x), (float)(start.y - perp.y), (float)(start.z - perp.z)).setColor(r, g, b, a);
        buf.addVertex(mat, (float)(end.x   - perp.x), (float)(end.y   - perp.y), (float)(end.z   - perp.z)).setColor(r, g, b, a);
        buf.addVertex(mat, (float)(end.x   + perp.x), (float)(end.y   + perp.y), (float)(end.z   + perp.z)).setColor(r, g, b, a);
        return true;
    }

    /**
     * Approximates a horizontal circle with segments chords, each drawn as a camera-facing beam.
     * The centre height is the offset scaled by scaleY and the radius is scaled by scaleXZ; 24
     * segments give chords of 15 degrees each. Returns true if any chord was written.
     */
    private static boolean drawGlowRing(BufferBuilder buf, Matrix4f mat,
                                          double px, double py, double pz,
                                          double cyOffset, double radius, float halfWidth,
                                          float r, float g, float b, float a, int segments, Vec3 cam, float scaleY, float scaleXZ) {
        double cy = py + cyOffset * scaleY;
        boolean drew = false;
        for (int i = 0; i < segments; i++) {
            double a1 = (double) i / segments * Math.PI * 2;
            double a2 = (double)(i + 1) / segments * Math.PI * 2;
            Vec3 p1 = new Vec3(px + Math.cos(a1) * radius * scaleXZ, cy, pz + Math.sin(a1) * radius * scaleXZ);
            Vec3 p2 = new Vec3(px + Math.cos(a2) * radius * scaleXZ, cy, pz + Math.sin(a2) * radius * scaleXZ);
            drew |= drawBeam(buf, mat, p1, p2, halfWidth, r, g, b, a, cam);
        }
        return drew;
    }
    
    /**
     * Writes black counterparts of the core-coloured layers for dark-variant auras: bolt spines,
     * branches, orbs, the chest and head rings, and the pulse-field arcs and ring. It uses the
     * same state tick so they line up with the glow pass. Widths are fixed, with no centre
     * weighting or flicker, and there is no ground-ring layer. Returns true if any quad was
     * written.
     */
    private static boolean renderDarkCore(BufferBuilder buf, Matrix4f mat,
                                            AuraType aura, AuraAnimState state,
                                            double px, double py, double pz, Vec3 cam,
                                            float scaleY, float scaleXZ) {
        float globalFade = state.fade;
        if (globalFade <= 0) return false;
        boolean drew = false;

        for (BoltData bolt : state.bolts) {
            float alpha = bolt.getAlpha(state.tick) * bolt.intensity * globalFade;
            if (alpha <= 0) continue;
            // Alpha is clamped at 1 before use as a vertex colour.
            float coreAlpha = Math.min(1.0f, alpha * 0.95f);
            
            for (int i = 0; i < bolt.points.size() - 1; i++) {
                Vec3 b1 = bolt.points.get(i), b2 = bolt.points.get(i + 1);
                Vec3 start = new Vec3(px + b1.x * scaleXZ, py + b1.y * scaleY, pz + b1.z * scaleXZ);
                Vec3 end   = new Vec3(px + b2.x * scaleXZ, py + b2.y * scaleY, pz + b2.z * scaleXZ);
                drew |= drawBeam(buf, mat, start, end, 0.015f * scaleXZ, 0.0f, 0.0f, 0.0f, coreAlpha, cam);
            }
            for (List<Vec3> branch : bolt.branches) {
                float branchAlpha = Math.min(1.0f, alpha * 0.80f);
                for (int i = 0; i < branch.size() - 1; i++) {
                    Vec3 b1 = branch.get(i), b2 = branch.get(i + 1);
                    Vec3 start = new Vec3(px + b1.x * scaleXZ, py + b1.y * scaleY, pz + b1.z * scaleXZ);
                    Vec3 end   = new Vec3(px + b2.x * scaleXZ, py + b2.y * scaleY, pz + b2.z * scaleXZ);
                    drew |= drawBeam(buf, mat, start, end, 0.008f * scaleXZ, 0.0f, 0.0f, 0.0f, branchAlpha, cam);
                }
            }
        }

        // Same time base and pulse as renderLightning, so the black orbs and rings match the glow
        // geometry.
        double time = state.tick * 0.05;
        float pulse = (float)(0.7 + Math.sin(time * 2.0) * 0.3);

        if (aura.hasOrbs()) {
            int orbCount = aura.hasPulseField() ? 5 : 3;
            for (int o = 0; o < orbCount; o++) {
                double orbAngle = time * 1.8 + o * Math.PI * 2 / orbCount;
                double orbDist = 0.85 + Math.sin(time * 2.0 + o) * 0.15;
                double orbY = 0.7 + o * 0.25 + Math.sin(time * 2.5 + o * 1.5) * 0.2;
                Vec3 op1 = new Vec3(px + Math.cos(orbAngle) * orbDist * scaleXZ, py + orbY * scaleY, pz + Math.sin(orbAngle) * orbDist * scaleXZ);
                Vec3 op2 = new Vec3(px + Math.cos(orbAngle + 0.15) * orbDist * scaleXZ, py + (orbY + 0.03) * scaleY, pz + Math.sin(orbAngle + 0.15) * orbDist * scaleXZ);
                drew |= drawBeam(buf, mat, op1, op2, 0.018f * scaleXZ, 0.0f, 0.0f, 0.0f, 0.55f * globalFade, cam);
            }
            if (aura != AuraType.LIGHTNING_APEX && aura != AuraType.LIGHTNING_ULTIMATE) {
                double r2Y = 1.4 + Math.sin(time * 1.5) * 0.1;
                drew |= drawGlowRing(buf, mat, px, py, pz, r2Y, 0.55, 0.012f * scaleXZ, 0.0f, 0.0f, 0.0f, 0.20f * pulse * globalFade, 20, cam, scaleY, scaleXZ);
            }
        }

        if (aura.hasPulseField()) {
            double r3Y = 2.0 + Math.sin(time * 0.8) * 0.05;
            drew |= drawGlowRing(buf, mat, px, py, pz, r3Y, 0.35, 0.012f * scaleXZ, 0.0f, 0.0f, 0.0f, 0.25f * pulse * globalFade, 16, cam, scaleY, scaleXZ);
            for (int a = 0; a < 4; a++) {
                double arcAngle = time * 3.0 + a * Math.PI / 2;
                double arcR = 0.7;
                int arcSegs = 4;
                for (int s = 0; s < arcSegs; s++) {
                    double sa1 = arcAngle + s * 0.12, sa2 = arcAngle + (s + 1) * 0.12;
                    double arcH = 0.9 + Math.sin(sa1 * 3.0 + a) * 0.3, arcH2 = 0.9 + Math.sin(sa2 * 3.0 + a) * 0.3;
                    Vec3 ap1 = new Vec3(px + Math.cos(sa1) * arcR * scaleXZ, py + arcH * scaleY, pz + Math.sin(sa1) * arcR * scaleXZ);
                    Vec3 ap2 = new Vec3(px + Math.cos(sa2) * arcR * scaleXZ, py + arcH2 * scaleY, pz + Math.sin(sa2) * arcR * scaleXZ);
                    float arcAlpha = (float)(0.3 * (1.0 - (double) s / arcSegs)) * globalFade;
                    drew |= drawBeam(buf, mat, ap1, ap2, 0.008f * scaleXZ, 0.0f, 0.0f, 0.0f, arcAlpha * 0.8f, cam);
                }
            }
            double fieldR = 0.6 + Math.sin(time * 3.0) * 0.2;
            float fieldA = (float)(0.03 + Math.sin(time * 3.0) * 0.02) * globalFade;
            drew |= drawGlowRing(buf, mat, px, py, pz, 0.9, fieldR, 0.03f * scaleXZ, 0.0f, 0.0f, 0.0f, fieldA, 28, cam, scaleY, scaleXZ);
        }
        return drew;
    }

    /**
     * Resolves a player's aura. The local player is read from its own client title state: the
     * disabled flag, the dark-variant flag and the displayed title, where a negative id means
     * none. Other players are looked up by UUID in the equipped-title table. Returns null when
     * there is no aura id, the id is empty or not a known AuraType, or the local player has
     * switched the aura off; so any non-null result has bodyAuraVisible set.
     */
    private static AuraRenderInfo getPlayerAura(Minecraft mc, Player player) {
        String auraId = null; boolean darkVariant = false; boolean bodyAuraVisible = true;

        if (player == mc.player) {
            bodyAuraVisible = !ClientTitleData.isAuraDisabled();
            darkVariant = ClientTitleData.isAuraDarkVariant();
            int displayedId = ClientTitleData.getDisplayedTitleId();
            if (displayedId >= 0) {
                TitleDefinition t = ClientTitleData.getTitle(displayedId);
                if (t != null && t.hasAura()) auraId = t.getAuraEffect();
            }
        } else {
            ClientTitleData.EquippedTitleInfo info = ClientTitleData.getPlayerEquippedTitle(player.getUUID());
            if (info != null && info.hasAura()) {
                auraId = info.auraEffect;
                darkVariant = info.auraDarkVariant;
            }
        }

        if (auraId == null || auraId.isEmpty()) return null;
        AuraType type = AuraType.fromString(auraId);
        if (type == null) return null;
        if (player == mc.player && !bodyAuraVisible) return null;
        return new AuraRenderInfo(type, darkVariant, bodyAuraVisible);
    }

    /**
     * Result of getPlayerAura, or a fallback built from a fading state.
     */
    private static class AuraRenderInfo {
        final AuraType type;
        final boolean darkVariant;
        final boolean bodyAuraVisible;
        AuraRenderInfo(AuraType type, boolean darkVariant, boolean bodyAuraVisible) {
            this.type = type;
            this.darkVariant = darkVariant;
            this.bodyAuraVisible = bodyAuraVisible;
        }
    }

    /**
     * Animation state for one player, advanced only by the tick handler: the type being shown, the
     * global tick of the latest update, live bolts, fade level and the toggle timer.
     */
    private static class AuraAnimState {
        AuraType auraType;
        boolean darkVariant;
        int tick = 0;
        List<BoltData> bolts = new ArrayList<>();
        boolean wasActive = false;
        int ticksSinceToggle = 0;
        float fade = 0.0f; // 0.0 = invisible, 1.0 = fully visible

        /**
         * A state is dropped only after it has been inactive for more than 20 updates, has faded
         * to 0 and has no bolts left.
         */
        boolean isDead() {
            return fade <= 0.0f && bolts.isEmpty() && !wasActive && ticksSinceToggle > 20;
        }

        /**
         * The type changes only on active updates, so an inactive update, which passes the stored
         * type anyway, cannot clear it; the first call sets it either way.
         */
        void update(AuraType aura, int globalTick, boolean active) {
            if (auraType == null) auraType = aura;
            else if (active) auraType = aura;
            
            tick = globalTick;
            
            // ticksSinceToggle counts ticks since the last switch between active and inactive;
            // fading waits 15 ticks after each switch, then steps 0.05 per tick, so a full fade in
            // or out takes 20 more ticks.
            if (active != wasActive) {
                ticksSinceToggle = 0; // Reset timer upon state change
                wasActive = active;
            }
            ticksSinceToggle++;
            
            if (active) {
                if (ticksSinceToggle >= 15 && fade < 1.0f) fade = Math.min(1.0f, fade + 0.05f);
            } else {
                 if (ticksSinceToggle >= 15 && fade > 0.0f) fade = Math.max(0.0f, fade - 0.05f);
            }
            
            // Runs on every update, active or not, so existing bolts keep ageing out during a
            // fade.
            updateLightning(active);
        }

        private void updateLightning(boolean active) {
            // Drops bolts older than their lifetime; a bolt with lifetime 8 started at tick 100 is
            // gone on the update at tick 109.
            bolts.removeIf(b -> tick - b.startTick > b.lifetime);
            // No new bolts while inactive or until fade passes 0.1, which takes at least two fade
            // steps.
            if (!active || fade <= 0.1f) return;

            Random r = ThreadLocalRandom.current();
            // Below the type's bolt cap, a normal bolt spawns on even ticks, or on any tick when
            // none are live.
            if (bolts.size() < auraType.getMaxBolts() && (tick % 2 == 0 || bolts.isEmpty())) spawnBolt(r);
            // Dramatic bolts ignore the cap. On ticks divisible by 1.5 times the type's dramatic
            // interval, truncated, one spawns with a 50% chance; an interval of 40 gives every
            // 60th tick.
            if (tick % (int)(auraType.getDramaticInterval() * 1.5) == 0 && r.nextInt(2) == 0) spawnDramaticBolt(r);
        }

        /**
         * Builds a short arc that hops between two random points on a circle of radius 0.5 to 1.1
         * around the player's axis, at heights 0.2 to 1.8. Positions are in player-local units,
         * scaled later by the hitbox. The spine has 7 to 13 segments with jitter 0.16 to 0.34, and
         * up to min(getMaxBranches, 5) branches fork from interior points. The bolt lives 4 to 12
         * ticks at intensity 0.55 to 1.0.
         */
        private void spawnBolt(Random r) {
            double angle1 = r.nextDouble() * Math.PI * 2, angle2 = r.nextDouble() * Math.PI * 2;
            double h1 = 0.2 + r.nextDouble() * 1.6;
            double h2 = 0.2 + r.nextDouble() * 1.6;
            double rad = 0.5 + r.nextDouble() * 0.6;
            Vec3 start = new Vec3(Math.cos(angle1) * rad, h1, Math.sin(angle1) * rad);
            Vec3 end   = new Vec3(Math.cos(angle2) * rad, h2, Math.sin(angle2) * rad);
            List<Vec3> points = generateBoltPoints(start, end, 7 + r.nextInt(7), 0.16 + r.nextDouble() * 0.18, r);
            List<List<Vec3>> branches = new ArrayList<>();
            // nextInt(min(max + 1, 6)) yields 0 up to min(max, 5); a maximum of 0 gives
            // nextInt(1), which is always 0.
            int branchCount = r.nextInt(Math.min(auraType.getMaxBranches() + 1, 6));
            for (int b = 0; b < branchCount; b++) {
                // Picks an interior point: with 8 points, nextInt(6) gives indices 1 to 6, never
                // the bolt's first or last point.
                int branchStart = 1 + r.nextInt(Math.max(1, points.size() - 2));
                Vec3 origin = points.get(branchStart);
                double bAngle = r.nextDouble() * Math.PI * 2, bRad = 0.15 + r.nextDouble() * 0.25;
                // Branch tips land 0.15 to 0.4 away horizontally and within 0.15 up or down.
                Vec3 branchEnd = new Vec3(origin.x + Math.cos(bAngle) * bRad, origin.y + (r.nextDouble() - 0.5) * 0.3, origin.z + Math.sin(bAngle) * bRad);
                branches.add(generateBoltPoints(origin, branchEnd, 3 + r.nextInt(4), 0.09, r));
            }
            bolts.add(new BoltData(points, branches, tick, 4 + r.nextInt(9), 0.55f + r.nextFloat() * 0.45f));
        }

        /**
         * Builds a long strike that starts 2.0 to 2.5 high and close to the axis. It ends just
         * below the feet at the same angle but full radius 0.4 to 0.9, with 12 to 18 segments and
         * jitter 0.24. Branch count is the type's dramatic branches capped by a random 2 to 5; the
         * bolt lives 6 to 12 ticks at intensity 0.8 to 1.0.
         */
        private void spawnDramaticBolt(Random r) {
            double angle = r.nextDouble() * Math.PI * 2, rad = 0.4 + r.nextDouble() * 0.5;
            Vec3 start = new Vec3(Math.cos(angle) * rad * 0.3, 2.0 + r.nextDouble() * 0.5, Math.sin(angle) * rad * 0.3);
            Vec3 end = new Vec3(Math.cos(angle) * rad, -0.1, Math.sin(angle) * rad);
            List<Vec3> points = generateBoltPoints(start, end, 12 + r.nextInt(7), 0.24, r);
            List<List<Vec3>> branches = new ArrayList<>();
            int bCount = Math.min(auraType.getDramaticBranches(), 2 + r.nextInt(4));
            for (int b = 0; b < bCount; b++) {
                // Branches start at index 2 or later and before the last point; with 13 points,
                // nextInt(10) gives indices 2 to 11.
                int branchIdx = 2 + r.nextInt(Math.max(1, points.size() - 3));
                Vec3 origin = points.get(branchIdx);
                double bAngle = r.nextDouble() * Math.PI * 2;
                // The vertical offset (rand - 0.7) * 0.4 spans -0.28 to 0.12, so branch tips
                // mostly point downward.
                Vec3 bEnd = new Vec3(origin.x + Math.cos(bAngle) * 0.3, origin.y + (r.nextDouble() - 0.7) * 0.4, origin.z + Math.sin(bAngle) * 0.3);
                branches.add(generateBoltPoints(origin, bEnd, 4 + r.nextInt(3), 0.12, r));
            }
            bolts.add(new BoltData(points, branches, tick, 6 + r.nextInt(7), 0.8f + r.nextFloat() * 0.2f));
        }
    }

    /**
     * Overload that draws from the calling thread's ThreadLocalRandom.
     */
    private static List<Vec3> generateBoltPoints(Vec3 start, Vec3 end, int segments, double jitter) {
        return generateBoltPoints(start, end, segments, jitter, ThreadLocalRandom.current());
    }

    /**
     * Returns segments + 1 points: the exact start, segments - 1 displaced interior points along
     * the straight line, and the exact end. Interior points shift along two axes perpendicular to
     * the line, scaled by a sine taper that is 0 at both ends and 1 halfway, so the bolt stays
     * pinned to its endpoints.
     */
    private static List<Vec3> generateBoltPoints(Vec3 start, Vec3 end, int segments, double jitter, Random r) {
        List<Vec3> points = new ArrayList<>();
        points.add(start);
        Vec3 direction = end.subtract(start);
        Vec3 side = direction.cross(new Vec3(0, 1, 0));
        // A near-vertical direction is almost parallel to up, so its cross product is tiny; the x
        // axis is used instead.
        if (side.lengthSqr() < 0.001) side = direction.cross(new Vec3(1, 0, 0));
        side = side.normalize();
        // lift is perpendicular to both the line and side, giving the second displacement axis.
        Vec3 lift = side.cross(direction).normalize();

        double previousSideOffset = 0.0;
        double previousLiftOffset = 0.0;
        for (int i = 1; i < segments; i++) {
            double t = (double) i / segments;
            double taper = Math.sin(t * Math.PI);
            // With jitter 0.2 at the midpoint, the raw side offset falls within ±0.2 and the lift
            // offset within ±0.135.
            double sideOffset = (r.nextDouble() - 0.5) * jitter * 2.0 * taper;
            double liftOffset = (r.nextDouble() - 0.5) * jitter * 1.35 * taper;
            // Subtracting part of the previous offset pushes consecutive points toward opposite
            // sides, giving a zigzag rather than a slow drift.
            sideOffset = sideOffset * 0.75 + previousSideOffset * -0.35;
            liftOffset = liftOffset * 0.75 + previousLiftOffset * -0.25;
            previousSideOffset = sideOffset;
            previousLiftOffset = liftOffset;

            Vec3 base = start.add(direction.scale(t));
            points.add(base.add(side.scale(sideOffset)).add(lift.scale(liftOffset)));
        }
        points.add(end);
        return points;
    }

    /**
     * One bolt's polyline and branches in player-local units, relative to the feet and unscaled,
     * with its spawn tick, lifetime in ticks and brightness.
     */
    private static class BoltData {
        final List<Vec3> points;
        final List<List<Vec3>> branches;
        final int startTick, lifetime;
        final float intensity;
        BoltData(List<Vec3> points, List<List<Vec3>> branches, int startTick, int lifetime, float intensity) {
            this.points = points;
            this.branches = branches;
            this.startTick = startTick;
            this.lifetime = lifetime;
            this.intensity = intensity;
        }
        /**
         * Envelope over the bolt's life: a linear rise over the first 15%, full brightness up to
         * 50%, then a linear fall to 0 at the lifetime. For lifetime 10, age 0 gives 0, age 1
         * about 0.67, age 5 gives 1, age 8 gives 0.4 and age 10 gives 0.
         */
        float getAlpha(int currentTick) {
            int age = currentTick - startTick;
            float progress = (float) age / lifetime;
            if (progress < 0.15f) return progress / 0.15f;
            if (progress > 0.5f) return 1.0f - (progress - 0.5f) / 0.5f;
            return 1.0f;
        }
    }
}
