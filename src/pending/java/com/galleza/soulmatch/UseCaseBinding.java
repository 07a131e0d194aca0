package com.galleza.soulmatch;

import androidx.camera.core.UseCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a {@link ViewPortSpec} and the {@link UseCase}s to be bound together.
 */
public final class UseCaseBinding {

    /**
     * Package-private constructor: instances come from the Builder, which ensures at least one use
     * case. The list is stored as passed, not copied.
     */
    private final ViewPortSpec mViewPort;

    private final List<UseCase> mUseCases;

    UseCaseBinding(ViewPortSpec viewPort,
            List<UseCase> useCases) {
        mViewPort = viewPort;
        mUseCases = useCases;
    }

    /**
     * Returns the {@link ViewPortSpec}.
     */
    public ViewPortSpec getViewPort() {
        return mViewPort;
    }

    /**
     * Returns the {@link UseCase}s to be bound onto the camera.
     */
    public List<UseCase> getUseCases() {
        return mUseCases;
    }

    /** A Builder for building a {@link UseCaseBinding}. */
    public static final class Builder {

        private ViewPortSpec mViewPort;

        private final List<UseCase> mUseCases = new ArrayList<>();

        /**
         * Sets the {@link ViewPortSpec}.
         */
        public Builder setViewPort(ViewPortSpec viewPort) {
            mViewPort = viewPort;
            return this;
        }

        /**
         * Adds a {@link UseCase} to be bound to a camera.
         */
        public Builder addUseCase(UseCase useCase) {
            mUseCases.add(useCase);
            return this;
        }

        /**
         * Creates the {@link UseCaseBinding}.
         */
        public UseCaseBinding build() {
            // Rejects a binding with no use cases. The view port is not checked and may be null.
            Checks.checkArgument(!mUseCases.isEmpty(), "UseCase must not be empty.");
            // The builder's own list is handed over, so use cases added after build() also show up
            // in the built binding.
            return new UseCaseBinding(mViewPort, mUseCases);
        }
    }
}
