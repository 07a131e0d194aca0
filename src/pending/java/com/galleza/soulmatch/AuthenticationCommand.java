/*
 * A command whose execute asks the ActionDispatcher service for the app context to dispatch
 * "JS_AUTHENTICATION" with an empty argument. release does nothing.
 */
package com.galleza.soulmatch;

public class AuthenticationCommand extends BaseCommand {

    public AuthenticationCommand(String name, CommandPayload payload) {
        super(name, payload);
    }

    @Override
    public void execute() {
        ServiceRegistry.getService(ActionDispatcher.class)
                .dispatch(GlobalContext.getAppContext(), "JS_AUTHENTICATION", "");
    }

    @Override
    public void release() {

    }
}
