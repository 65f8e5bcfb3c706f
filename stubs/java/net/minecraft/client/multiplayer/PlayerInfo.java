// Stand-in for Minecraft's PlayerInfo: a tab-list entry of the connection (profile, latency, skin, display name).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private int latency;
    private Component tabListDisplayName;

    public PlayerInfo(GameProfile profile, int latency) {
        this.profile = profile;
        this.latency = latency;
    }

    public GameProfile getProfile() { return profile; }

    public int getLatency() { return latency; }

    /** No skin is downloaded here, so every player has the default skin picked from the UUID. */
    public PlayerSkin getSkin() { return DefaultPlayerSkin.get(profile.id()); }

    /** The name the server set for the tab list; null shows the profile name. */
    public Component getTabListDisplayName() { return tabListDisplayName; }

    public void setTabListDisplayName(Component name) { this.tabListDisplayName = name; }
}
