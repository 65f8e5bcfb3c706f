// Stand-in for NeoForge's DeferredRegister: entries declared early and put into their registry on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<I> factory) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(Identifier.fromNamespaceAndPath(namespace, name));
        entries.put(holder, factory);
        return holder;
    }

    public void register(IEventBus modBus) {
        // Resolves on every RegisterEvent, where NeoForge registers only when the event's registry
        // key matches. A second event here would register the entries again.
        modBus.addListener(RegisterEvent.class, event -> resolve());
    }

    @SuppressWarnings("unchecked")
    private void resolve() {
        entries.forEach((holder, factory) -> {
            T value = registry.register(holder.getId(), factory.get());
            ((DeferredHolder<T, T>) holder).bind(value);
        });
    }
}
