/*
 * Empty interface used as the state type passed to ItemSelectionListener.onItemSelected.
 */
package com.galleza.soulmatch;

public interface SelectionState {
}
