// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent NOTE_BLOCK_BELL = SoundEvent.of("block.note_block.bell");
    public static final SoundEvent ENDERMAN_TELEPORT = SoundEvent.of("entity.enderman.teleport");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = SoundEvent.of("entity.lightning_bolt.thunder");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = SoundEvent.of("ui.toast.challenge_complete");
    public static final SoundEvent UI_BUTTON_CLICK = SoundEvent.of("ui.button.click");

    private SoundEvents() {}
}
