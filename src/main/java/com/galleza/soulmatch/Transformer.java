/*
 * Resets content, scales it about a centre uniformly or per axis, and moves it to a new centre.
 */
package com.galleza.soulmatch;

public interface Transformer {

    void reset();

    void scaleTo(float factor, float centreX, float centreY);

    void scaleTo(float scaleX, float scaleY, float centreX, float centreY);

    void moveTo(float newCentreX, float newCentreY);

}
