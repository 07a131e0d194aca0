package com.galleza.soulmatch;

public interface ConnectHandler {

    /**
     * Receives the agent's result code of a connect.
     */
    void onConnect(int resultCode);
}
