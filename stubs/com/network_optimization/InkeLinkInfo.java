/*
 * Stand-in for InkeLinkInfo of Inke's stream-link optimisation library (libNetworkLinkPreference,
 * which no registry serves): the result of a link probe.
 */
package com.network_optimization;

public class InkeLinkInfo {
    /** Ordinal of the player's InkeOptimalLevel; 0 (BanOptimal) means the URL stays as it is. */
    public int optimalLevel;
    public String optimalIp = "";
    public int optimalPort;
    public String pingDebugInfo = "";
}
