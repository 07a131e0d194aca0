/*
 * Models a node in a dependency graph whose state flag is set valid by markValid and cleared by
 * the reset methods. Clearing through resetDependents walks the dependents set recursively,
 * invalidating every reachable node, while markValid only calls the onDependencyValid hook on
 * direct dependents.
 */
package com.galleza.soulmatch;

import java.util.HashSet;
import java.util.Iterator;

public class DependencyNode {

    HashSet<DependencyNode> dependents = new HashSet<>(2);
    // 1 means valid, 0 means not yet valid
    public int state = 0;

    public void addDependent(DependencyNode dep) {
        this.dependents.add(dep);
    }

    /**
     * Unlike resetDependents, this drops the dependent edges and leaves the dependents' own states
     * untouched.
     */
    public void reset() {
        this.state = 0;
        this.dependents.clear();
    }

    public void resetDependents() {
        this.state = 0;

        Iterator<DependencyNode> iterator = this.dependents.iterator();

        while(iterator.hasNext()) {
            DependencyNode dependent = iterator.next();
            dependent.resetDependents();
        }

    }

    /**
     * Notifies only direct dependents. onDependencyValid does nothing in this class.
     */
    public void markValid() {
        this.state = 1;

        Iterator<DependencyNode> iterator = this.dependents.iterator();

        while(iterator.hasNext()) {
            DependencyNode dependent = iterator.next();
            dependent.onDependencyValid();
        }

    }

    public boolean isValid() {
        return this.state == 1;
    }

    public void onDependencyValid() {
    }
}
