/*
 * Holds an ordered list of SurfaceConfig entries and answers whether a list of requested configs
 * can be matched against it. isSupportedConfigs walks every ordering of the stored entries, built
 * by the recursive generatePermutations. It accepts as soon as one ordering gives each requested
 * config a stored entry that supports it.
 */
package com.galleza.soulmatch;

import androidx.camera.core.impl.SurfaceConfig;

import java.util.ArrayList;
import java.util.List;

public final class SurfaceConfigCombination {
    private final List<SurfaceConfig> surfaceConfigList = new ArrayList<>();

    // Collects every arrangement of `count` distinct indices into `indices`, starting at `position`.
    private static void generatePermutations(List<int[]> result, int count, int[] indices, int position) {
        if (position >= indices.length) {
            // Cloned because indices is scratch space that later branches overwrite.
            result.add((int[]) indices.clone());
            return;
        }
        for (int candidate = 0; candidate < count; candidate++) {
            boolean used = false;
            for (int index = 0; index < position; index++) {
                if (candidate == indices[index]) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                indices[position] = candidate;
                generatePermutations(result, count, indices, position + 1);
            }
        }
    }

    public final boolean addConfig(SurfaceConfig surfaceConfig) {
        return surfaceConfigList.add(surfaceConfig);
    }

    public final boolean isSupportedConfigs(List<SurfaceConfig> list) {
        // An empty request always matches.
        if (list.isEmpty()) {
            return true;
        }
        // More requests than stored entries can never be matched one to one.
        if (list.size() > surfaceConfigList.size()) {
            return false;
        }
        // Stored entry i is assigned request permutation[i], and indices at or past list.size()
        // leave that entry unused. With two entries and one request, [0,1] tests entry 0 and [1,0]
        // tests entry 1. There are n! permutations to try.
        for (int[] permutation : getPermutations(surfaceConfigList.size())) {
            boolean supported = true;
            for (int i = 0; i < surfaceConfigList.size(); i++) {
                if (permutation[i] < list.size()) {
                    supported &= surfaceConfigList.get(i).isSupported(list.get(permutation[i]));
                    if (!supported) {
                        break;
                    }
                }
            }
            if (supported) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds all count! orderings of 0 to count-1; a count of 0 yields one empty array.
     */
    private List<int[]> getPermutations(int count) {
        ArrayList<int[]> arrayList = new ArrayList<>();
        generatePermutations(arrayList, count, new int[count], 0);
        return arrayList;
    }
}
