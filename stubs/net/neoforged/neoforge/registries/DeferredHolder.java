// Stand-in for NeoForge's DeferredHolder: an entry's id, bound to its value when the registry event runs.
package net.neoforged.neoforge.registries;

import net.minecraft.resources.Identifier;

import java.util.function.Supplier;

/**
 * This is only a Supplier. NeoForge's DeferredHolder also implements Holder.
 */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final Identifier id;
    private T value;

    protected DeferredHolder(Identifier id) {
        this.id = id;
    }

    public Identifier getId() {
        return id;
    }

    void bind(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }
}
