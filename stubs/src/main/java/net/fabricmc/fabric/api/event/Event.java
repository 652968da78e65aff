// Stands in for the host (Fabric API): handlers register in order and the invoker calls each of them in that order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> handlers = new CopyOnWriteArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerOf) { invoker = invokerOf.apply(handlers); }

    public void register(T handler) { handlers.add(Objects.requireNonNull(handler)); }

    public T invoker() { return invoker; }
}
