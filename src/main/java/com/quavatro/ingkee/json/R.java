package com.quavatro.ingkee.json;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f110038;

        private string() {
        }
    }
}
