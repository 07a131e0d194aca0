/*
 * Process-wide singleton that passes each Runnable to the ExecutorService taken from
 * ExecutorProvider.DEFAULT when the single instance is created.
 */
package com.galleza.soulmatch;

import java.util.concurrent.ExecutorService;

public final class DialogFragment  {
    public static final DialogFragment instance = new DialogFragment();
    private final ExecutorService executor = ExecutorProvider.DEFAULT.get();

    private DialogFragment() {
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }
}
