/*
 * Abstract contract for folding a parsed result into a playable model and returning the model to
 * use afterwards.
 */
package com.galleza.soulmatch

abstract class CardElevationMerger<M : PlayableModel, N : ParsedResult<*>> {

    abstract fun merge(playableNFT: M, parseResult: N): M
}
