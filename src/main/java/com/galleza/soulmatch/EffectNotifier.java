/*
 * Static hooks for reporting an effect's start, stop or error to a listener with a description;
 * each method body is empty, so calls have no effect.
 */
package com.galleza.soulmatch;

import com.quavatro.inke.effects.IKCVEffectsListener;

public final class EffectNotifier {

    public static void notifyEffectStart(IKCVEffectsListener iKCVEffectsListener, String effectDesc) {
    }

    public static void notifyEffectStop(IKCVEffectsListener iKCVEffectsListener, String effectDesc) {
    }

    public static void notifyEffectError(IKCVEffectsListener iKCVEffectsListener, String effectDesc) {
    }
}
