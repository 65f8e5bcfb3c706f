package com.pelnera.titlesystem.registry;

import com.pelnera.titlesystem.SolsTitleSystem;
import com.pelnera.titlesystem.capability.PlayerTitleData;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data attachments of the mod. The player's title data is serializable, so it is saved and loaded
 * with the player.
 */
public class ModAttachments {
    private static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, SolsTitleSystem.MOD_ID);

    public static final Supplier<AttachmentType<PlayerTitleData>> PLAYER_TITLE_DATA =
            ATTACHMENT_TYPES.register("player_title_data", () -> AttachmentType.serializable(PlayerTitleData::new).build());

    /**
     * Must be given the mod event bus at startup; PLAYER_TITLE_DATA cannot be resolved before this
     * registration runs.
     */
    public static void register(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
    }
}
