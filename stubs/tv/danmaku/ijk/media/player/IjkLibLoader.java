package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry serves: loads the
 * player's native libraries. The stand-in player has no native part and never calls it.
 */
public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
