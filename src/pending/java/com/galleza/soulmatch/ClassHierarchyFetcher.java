/*
 * Caches, per type id, the ids of nodes found at chosen distances from the end of a class
 * hierarchy sequence. initComputeGenerations must set those distances first, because
 * computeGenerations iterates them. computeGenerations walks the sequence twice, once to count
 * nodes and once to record matches, and stores a result only once per type id. getGenerationValue
 * reads that cache and returns 0 when nothing matches. All state lives in a lazily created static
 * instance.
 */
package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.sequences.Sequence;

class ClassHierarchyFetcher {
    private Map<Long, List<GenerationEntry>> generationCache = new HashMap<>();

    private static ClassHierarchyFetcher instance;

    private static ClassHierarchyFetcher getInstance() {
        // Created on first use; instances built with the public constructor are separate, and the
        // static methods never read their fields.
        if (instance == null) {
            instance = new ClassHierarchyFetcher();
        }
        return instance;
    }

    private static Map<Long, List<GenerationEntry>> getGenerationCache() {
        return getInstance().generationCache;
    }

    public ClassHierarchyFetcher() {
    }

    public static void initComputeGenerations(Set<Integer> generationSet) {
        DebugLog.log("ClassHierarchyFetcher", "initComputeGenerations " + joinIntegers(generationSet));
        getInstance().generationSet = generationSet;
    }

    /**
     * Puts a comma after every value, so values 1 and 2 give "1,2," in the set's iteration order.
     */
    private static String joinIntegers(Set<Integer> integers) {
        Iterator<Integer> it = integers.iterator();
        String result = "";
        while (it.hasNext()) {
            result = result + it.next() + ",";
        }

        return result;
    }

    private Set<Integer> generationSet;

    private static Set<Integer> getGenerationSet() {
        return getInstance().generationSet;
    }

    public static void computeGenerations(long typeId, Sequence<ClassHierarchy.ClassNode> sequence) {
        // An existing entry short-circuits, so later sequences for the same type id are ignored.
        if (getGenerationCache().get(typeId) != null) {
            return;
        }
        List<GenerationEntry> generationGroup = new ArrayList<>();
        Iterator<ClassHierarchy.ClassNode> it = sequence.iterator();
        int total = 0;

        // This pass only counts nodes, so the sequence must be iterable twice in the same order.
        while (it.hasNext()){
            it.next();
            total++;
        }

        it = sequence.iterator();
        int current = 0;
        Set<Integer> generations = getGenerationSet();
        while (it.hasNext()) {
            ClassHierarchy.ClassNode next = it.next();
            current++;

            for (Integer generation : generations) {
                // current is 1-based, so generation 0 picks the last node and generation g the
                // node g places before it. With 5 nodes, generation 2 matches current 3.
                // Generations of total or more, or below 0, match nothing.
                if (current==total - generation) {
                    GenerationEntry generationEntry = new GenerationEntry();
                    generationEntry.value = next.getId();
                    generationEntry.generation = generation;
                    generationGroup.add(generationEntry);
                }
            }

        }

        // Even an empty list is stored, marking the type id as computed.
        getGenerationCache().put(typeId,generationGroup);
    }


    public static long getGenerationValue(long typeId,int generation) {
        List<GenerationEntry> group = getGenerationCache().get(typeId);
        if (group == null) {
            return 0;
        }

        // Returns the first matching entry; 0 is returned both for an unknown type id and for an
        // unknown generation.
        for (GenerationEntry generationEntry : group) {
            if (generationEntry.generation == generation) {
                return generationEntry.value;
            }
        }

        return 0;
    }

    static class GenerationEntry {
        long value;
        int generation;
    }
}
