package com.galleza.soulmatch;

import com.quavatro.inke.base.track.LogType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances are sent as track events; the trackers read it at run time.
 * The event classes name the event under one of several spellings (name, eventName, eventId, key)
 * and its kind as type or logType; {@link Values} reads whichever one a class sets. The flags are
 * the ones the event classes give.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackEvent {
    String name() default "";

    String eventName() default "";

    String eventId() default "";

    String key() default "";

    LogType type() default LogType.Action;

    LogType logType() default LogType.Action;

    /** Whether the record carries the current page path. */
    boolean withPath() default true;

    boolean realtime() default false;

    boolean realTime() default false;

    boolean immediate() default false;

    boolean sync() default false;

    boolean withRoomInfo() default false;

    boolean cached() default false;

    boolean enabled() default false;

    boolean keyOption() default false;

    boolean sampling() default false;

    boolean sampled() default false;

    boolean persistent() default false;

    boolean persist() default false;

    boolean batch() default false;

    boolean upload() default false;

    /**
     * Reads the event id and kind whichever member a class sets them under.
     */
    final class Values {
        private Values() {
        }

        /** The first non-empty of eventId, name, eventName and key; "" when none is set. */
        public static String eventId(TrackEvent event) {
            if (!event.eventId().isEmpty()) return event.eventId();
            if (!event.name().isEmpty()) return event.name();
            if (!event.eventName().isEmpty()) return event.eventName();
            return event.key();
        }

        /** logType when it differs from the default, else type (itself the default if unset). */
        public static LogType logType(TrackEvent event) {
            return event.logType() != LogType.Action ? event.logType() : event.type();
        }

        /** Whether the event is to be sent at once rather than with the next batch. */
        public static boolean isRealtime(TrackEvent event) {
            return event.realtime() || event.realTime() || event.immediate() || event.sync();
        }
    }
}
