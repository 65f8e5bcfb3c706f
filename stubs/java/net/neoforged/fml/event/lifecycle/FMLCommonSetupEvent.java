// Stand-in for FML's FMLCommonSetupEvent: common setup; queued work runs on the main thread before the game starts.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(runnable);
        futures.add(future);
        return future;
    }

    /** Runs the queued work in order; the loader calls this after the event. */
    public void runQueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            work.get(i).run();
            futures.get(i).complete(null);
        }
    }
}
