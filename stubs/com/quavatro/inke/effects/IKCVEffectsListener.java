package com.quavatro.inke.effects;

/**
 * Stand-in for the inke CV effects SDK's listener (part of the native beauty/effects engine, which
 * no registry serves): hears the engine's info reports and the start, end and game events of the
 * effects it plays.
 */
public interface IKCVEffectsListener {
    void onInfoReport(String info);

    void onTriggered(String name);

    void onEffectPlayEnd(String name);

    void onGamePlay(String s);
}
