package com.jl.common.proxy;

/**
 * One named value of an event (see EventsApi.log): name becomes the JSON key and value its value.
 */
public class Pair<N extends String, V> {
    public final N name;
    public final V value;

    public Pair(N name, V value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
