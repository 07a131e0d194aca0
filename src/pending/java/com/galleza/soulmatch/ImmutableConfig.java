/*
 * Holds option values where each option maps to one value per priority level, and exposes only
 * read methods. Options sit in a TreeMap ordered by id string, so lookup, containment and prefix
 * search compare ids only, and two options with the same id count as one key. The from method
 * builds such a copy of another Config through its listOptions, getPriorities and
 * retrieveOptionWithPriority methods. When no priority is given, retrieval picks the smallest
 * priority key.
 */
package com.galleza.soulmatch;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ImmutableConfig implements Config {
    /**
     * Orders options by id with String.compareTo; for example, the ids a, ab and b sort in that
     * order. This keeps ids that share a prefix next to each other, which findOptions relies on.
     */
    protected static final Comparator<Config.Option<?>> KEY_COMPARATOR =
            (Comparator<Option<?>>) (o1, o2) -> o1.getId().compareTo(o2.getId());

    private static final ImmutableConfig EMPTY =
            new ImmutableConfig(new TreeMap<>(KEY_COMPARATOR));

    protected final TreeMap<Option<?>, Map<OptionPriority, Object>> options;

    /**
     * Stores the given map itself, so later changes to it show through; it must be sorted by
     * KEY_COMPARATOR.
     */
    ImmutableConfig(TreeMap<Config.Option<?>, Map<OptionPriority, Object>> options) {
        this.options = options;
    }

    public static ImmutableConfig from(Config otherConfig) {
        // The check compares exact classes, so subclasses are copied just like other Config types.
        if (ImmutableConfig.class.equals(otherConfig.getClass())) {
            return (ImmutableConfig) otherConfig;
        }
        TreeMap<Option<?>, Map<OptionPriority, Object>> clone =
                new TreeMap<>(KEY_COMPARATOR);
        for (Option<?> opt : otherConfig.listOptions()) {
            Set<OptionPriority> priorities = otherConfig.getPriorities(opt);
            // Each priority present for the option is copied together with its value into a small
            // ArrayMap.
            Map<OptionPriority, Object> priorityMap = new ArrayMap<>();
            for (OptionPriority priority : priorities) {
                priorityMap.put(priority, otherConfig.retrieveOptionWithPriority(opt, priority));
            }
            clone.put(opt, priorityMap);
        }
        return new ImmutableConfig(clone);
    }

    public static ImmutableConfig empty() {
        return EMPTY;
    }

    @Override
    public @NonNull Set<Config.Option<?>> listOptions() {
        // Read-only view in id order that reflects the backing map.
        return Collections.unmodifiableSet(options.keySet());
    }

    @Override
    public boolean containsOption(@NonNull Option<?> opt) {
        return options.containsKey(opt);
    }

    @Override
    @SuppressWarnings("unchecked") // Options and values are stored together without type information.
    public <ValueT> @Nullable ValueT retrieveOption(@NonNull Config.Option<ValueT> opt) {
        Map<Config.OptionPriority, Object> valuesForKey = options.get(opt);
        // An absent option throws rather than returning null, since null can be a stored value.
        if (valuesForKey == null) {
            throw new IllegalArgumentException("Option does not exist: " + opt);
        }

        // Return the value stored under the smallest priority key.
        OptionPriority highestPriority = Collections.min(valuesForKey.keySet());
        return (ValueT) valuesForKey.get(highestPriority);
    }

    @Override
    public <ValueT> @Nullable ValueT retrieveOption(@NonNull Config.Option<ValueT> opt,
			@Nullable ValueT valueIfMissing) {
        // Only a missing option yields valueIfMissing; an option stored with a null value still
        // returns null.
        try {
            return retrieveOption(opt);
        } catch (IllegalArgumentException e) {
            return valueIfMissing;
        }
    }

    @Override
    @SuppressWarnings("unchecked") // Options and values are stored together without type information.
    public <ValueT> @Nullable ValueT retrieveOptionWithPriority(@NonNull Config.Option<ValueT> opt,
                           @NonNull OptionPriority priority) {
        Map<Config.OptionPriority, Object> optionValues = options.get(opt);
        if (optionValues == null) {
            throw new IllegalArgumentException("Option does not exist: " + opt);
        }

        // Uses containsKey so that a null stored at this priority is returned rather than treated
        // as missing.
        if (!optionValues.containsKey(priority)) {
            throw new IllegalArgumentException("Option does not exist: " + opt + " with priority="
                    + priority);
        }
        return (ValueT) optionValues.get(priority);
    }

    @Override
    public @NonNull OptionPriority getOptionPriority(
            @NonNull Config.Option<?> opt) {
        Map<Config.OptionPriority, Object> optionValues = options.get(opt);
        if (optionValues == null) {
            throw new IllegalArgumentException("Option does not exist: " + opt);
        }

        // Smallest priority key stored for this option
        return Collections.min(optionValues.keySet());
    }

    @Override
    @SuppressWarnings("unchecked") // Options and values are stored together without type information.
    public void findOptions(@NonNull String
                             idStem, @NonNull OptionMatcher callback) {
        // Only the probe's id matters to the comparator, so tailMap starts at the first id not
        // less than idStem.
        Option<Void> seekOpt = Option.create(idStem, Void.class);
        SortedMap<Config.Option<?>,
                Map<Config.OptionPriority, Object>> tailMap = options.tailMap(seekOpt);
        for (Entry<Config.Option<?>,
                Map<Config.OptionPriority, Object>> entry : tailMap.entrySet()) {
            // With stem ab over the ids a, ab, abc and b, the walk starts at ab, matches ab and
            // abc, then stops at b, because sorting puts no later match after it.
            if (!entry.getKey().getId().startsWith(idStem)) {
                break;
            }

            // A false return from the callback ends the search early.
            if (!callback.onOptionMatched(
                    (Config.Option) entry.getKey())) {
                break;
            }
        }
    }

    @Override
    public @NonNull Set<OptionPriority> getPriorities(
            @NonNull Config.Option<?> opt) {
        // Unlike the retrieve methods, an absent option gives an empty set instead of throwing.
        Map<OptionPriority, Object> optionValues = options.get(opt);
        if (optionValues == null) {
            return Collections.emptySet();
        }

        return Collections.unmodifiableSet(optionValues.keySet());
    }
}
