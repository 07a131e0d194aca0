package org.cocos2dx.lib;

/**
 * Stand-in for the cocos2d-x spine engine's head entity (a picture put on a bone of a spine
 * animation). The engine is served by no registry; the chat screen passes none of these.
 */
public class SpineHeadEntity {
}
