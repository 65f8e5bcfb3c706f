// Stand-in for Minecraft's AdvancementProgress: whether a player has completed an advancement.
package net.minecraft.advancements;

public class AdvancementProgress {
    private boolean done;

    /**
     * The game works this out from the criteria; here it is only a flag.
     */
    public boolean isDone() { return done; }
    public void setDone(boolean done) { this.done = done; }
}
