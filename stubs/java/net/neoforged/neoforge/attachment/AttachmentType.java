// Stand-in for NeoForge's AttachmentType: per-holder data made from a default, optionally saved with the holder.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.util.ValueIOSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final boolean serializable;

    private AttachmentType(Supplier<T> defaultValue, boolean serializable) {
        this.defaultValue = defaultValue;
        this.serializable = serializable;
    }

    public static <S extends ValueIOSerializable> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue, true);
    }

    public T createDefault() { return defaultValue.get(); }
    public boolean isSerializable() { return serializable; }

    /**
     * Only build() here; NeoForge's builder also offers options such as copyOnDeath and custom
     * serializers.
     */
    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private final boolean serializable;

        private Builder(Supplier<T> defaultValue, boolean serializable) {
            this.defaultValue = defaultValue;
            this.serializable = serializable;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValue, serializable);
        }
    }
}
