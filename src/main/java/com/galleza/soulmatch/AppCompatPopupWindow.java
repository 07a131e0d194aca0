package com.galleza.soulmatch;

public interface AppCompatPopupWindow {

    /**
     * A single action with no arguments and no result.
     */
    void execute();
}
