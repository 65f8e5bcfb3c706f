/*
 * Plays a dedicated-server session in which the console issues the admin commands, then checks
 * that no client instance exists and that the grant reply, the kill unlock, the check and the chat
 * line all reach the right place.
 */
package standin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** The mod on a dedicated server: no client is made, and the console runs the commands. */
class DedicatedServerJobsTest {

    @Test
    void dedicatedServerRunsWithoutAClient() throws Exception {
        Session session = Session.play(true,
                "join Alex", "/sol titlesystem grant Alex 3", "kill Alex minecraft:zombie Herobrine",
                "/sol titlesystem check Alex", "chat Alex hello");
        assertNull(Minecraft.getInstance());
        assertTrue(session.output().contains("[Host] Dedicated server started"));
        assertTrue(session.after("/sol titlesystem grant Alex 3").contains("[Console] Granted title 'Monster Hunter' to Alex"));
        assertTrue(session.after("/sol titlesystem check Alex").contains("Unlocked: [3, 10]"));
        assertTrue(session.after("chat Alex hello").contains("[CHAT Alex]     Alex > hello"));
        // No player named Dev joins here, so no chat line is addressed to Dev.
        assertFalse(session.output().contains("[CHAT Dev]"));
    }
}
