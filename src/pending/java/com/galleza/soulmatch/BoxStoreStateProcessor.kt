/*
 * An abstract StateProcessor whose model is BoxStore and whose state is BoxStoreState.
 */
package com.galleza.soulmatch

import io.objectbox.BoxStore

abstract class BoxStoreStateProcessor: StateProcessor<BoxStore, BoxStoreState>
