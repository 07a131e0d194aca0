// Stand-in for com.opensource.svgaplayer.SVGAVideoEntity of SVGAPlayer-Android (the app links
// Inke's obfuscated build of it; no registry serves it). It holds no animation: an
// SVGAImageView shows a placeholder for it.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
    }

    /**
     * The asset name, URL or cache key the entity was "parsed" from.
     */
    public String getSource() {
        return source;
    }
}
