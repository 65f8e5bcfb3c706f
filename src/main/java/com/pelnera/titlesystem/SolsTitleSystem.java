/*
 * Bootstraps the mod when the loader constructs it. It registers the common and client config
 * specs, adds mod-bus listeners for setup, config loading and networking, registers data
 * attachments, and wires the server-side game event handlers onto the NeoForge bus. Client-only
 * handlers are registered only on the client distribution, and through reflection, so a dedicated
 * server never loads the client class. Title configuration is loaded later, during common setup,
 * and commands are attached whenever the game fires its command registration event.
 */
package com.pelnera.titlesystem;

import com.pelnera.titlesystem.command.TitleCommands;
import com.pelnera.titlesystem.config.CommonConfigReloader;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.config.TitleConfigLoader;
import com.pelnera.titlesystem.handler.ChatHandler;
import com.pelnera.titlesystem.handler.JoinLeaveHandler;
import com.pelnera.titlesystem.handler.ServerEventHandler;
import com.pelnera.titlesystem.handler.TabListHandler;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.registry.ModAttachments;
import com.pelnera.titlesystem.title.TitleRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(SolsTitleSystem.MOD_ID)
public class SolsTitleSystem {
    public static final String MOD_ID = "solstitlesystem";
    public static final Logger LOGGER = LogManager.getLogger("SolsTitleSystem");

    public SolsTitleSystem(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("Sol's Title System initializing...");

        // The common config applies to both sides, while the client config is loaded only on
        // clients. The file names come from MOD_ID, giving solstitlesystem-common.toml and
        // solstitlesystem-client.toml.
        modContainer.registerConfig(ModConfig.Type.COMMON, TitleConfig.COMMON_SPEC, MOD_ID + "-common.toml");
        modContainer.registerConfig(ModConfig.Type.CLIENT, TitleConfig.CLIENT_SPEC, MOD_ID + "-client.toml");

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(CommonConfigReloader::onLoading);
        modEventBus.addListener(TitleNetwork::register);

        ModAttachments.register(modEventBus);
        // Registering this instance lets the @SubscribeEvent method onRegisterCommands receive
        // RegisterCommandsEvent on the game bus.
        NeoForge.EVENT_BUS.register(this);
        registerCommonGameEvents();

        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            registerClientGameEvents(modEventBus);
        }

        LOGGER.info("Sol's Title System constructor complete.");
    }

    private void registerCommonGameEvents() {
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onLivingDeath);
        // LOWEST listeners run after every other priority, so the stats and combat hurt listeners
        // see the event once all other listeners are done with it. The damage listener at HIGH
        // runs ahead of normal-priority listeners.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerEventHandler::onLivingHurtStats);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onItemPickup);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onItemCrafted);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerEventHandler::onLivingHurtCombat);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, ServerEventHandler::onLivingHurtDamage);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onServerTick);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onPlayerClone);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(ServerEventHandler::onDimensionChange);

        NeoForge.EVENT_BUS.addListener(ChatHandler::onServerChat);
        NeoForge.EVENT_BUS.addListener(JoinLeaveHandler::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(JoinLeaveHandler::onPlayerLeave);
        NeoForge.EVENT_BUS.addListener(TabListHandler::onServerTick);
        NeoForge.EVENT_BUS.addListener(TabListHandler::onPlayerJoin);
        NeoForge.EVENT_BUS.addListener(TabListHandler::onTabListNameFormat);
    }

    private void registerClientGameEvents(IEventBus modEventBus) {
        try {
            // Looking the class up by name means this class holds no direct reference to it, so
            // client-only code stays unloaded on a server. A missing class, or a missing static
            // register(IEventBus) method, stops mod construction with an IllegalStateException.
            Class<?> clientRegistrar = Class.forName("com.pelnera.titlesystem.client.ClientEventRegistrar");
            clientRegistrar.getMethod("register", IEventBus.class).invoke(null, modEventBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to register Sol's Title System client events", exception);
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Sol's Title System common setup...");

        // enqueueWork runs the config load later, on the main thread, after the parallel setup
        // phase. The title count logged inside the lambda therefore reflects the loaded titles,
        // while the completion message below can print before it.
        event.enqueueWork(() -> {
            TitleConfigLoader.init();
            LOGGER.info("Title config loaded. {} titles registered.", TitleRegistry.getInstance().size());
        });

        LOGGER.info("Sol's Title System common setup complete.");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TitleCommands.register(event.getDispatcher());
    }
}
