package com.galleza.common.videogiftview;

public final class R {

    public static final class raw {
        public static final int vertex_gift = 2131755013;
        public static final int fragment_gift = 2131755009;
        public static final int vertex_image_default = 2131755014;
        public static final int fragment_image_default = 2131755010;
        private raw() {}
    }
}
