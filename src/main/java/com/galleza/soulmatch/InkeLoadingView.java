package com.galleza.soulmatch;

import java.util.concurrent.Callable;

abstract class InkeLoadingView<Params, Result> implements Callable<Result> {
    Params[] params;
    private InkeLoadingView() {
    }

    /**
     * The byte value is ignored; this is the only constructor reachable outside the class.
     */
    InkeLoadingView(byte b) {
        this();
    }
}
