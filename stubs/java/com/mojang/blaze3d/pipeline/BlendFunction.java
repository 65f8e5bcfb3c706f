// Stand-in for Blaze3D's BlendFunction: the blend modes pipelines are built with (no GPU here, so they only tell pipelines apart).
package com.mojang.blaze3d.pipeline;

public final class BlendFunction {
    public static final BlendFunction LIGHTNING = new BlendFunction();
    public static final BlendFunction TRANSLUCENT = new BlendFunction();

    private BlendFunction() {
    }
}
