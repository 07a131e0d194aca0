/*
 * Wraps a camera2 session configuration behind SessionConfigurationImpl, choosing the
 * implementation once in the constructor by SDK level. From API 28 the wrapper holds a real
 * SessionConfiguration built from the unwrapped outputs; below it, SessionConfigurationBase only
 * stores the arguments and has no platform object, so getWrapped returns null. Every accessor,
 * equals and hashCode delegates to the chosen impl, so two wrappers compare by their impls. The
 * static helpers convert output lists in each direction, keeping order.
 */
package com.galleza.soulmatch;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class SessionConfigurationWrapper {
    private final SessionConfigurationImpl impl;

    /**
     * sessionType, executor and stateCallback are passed through unchanged; validation, if any,
     * happens in the platform SessionConfiguration on API 28 and above.
     */
    public SessionConfigurationWrapper(int sessionType, List<OutputConfigurationWrapper> outputs, Executor executor, CameraCaptureSession.StateCallback stateCallback) {
        if (Build.VERSION.SDK_INT < 28) {
            this.impl = new SessionConfigurationBase(sessionType, outputs, executor, stateCallback);
        } else {
            this.impl = new SessionConfigurationApi28(sessionType, outputs, executor, stateCallback);
        }

    }

    /**
     * Wraps each platform output in list order; it calls size on the list first, so a null list
     * throws NullPointerException.
     */
    static List<OutputConfigurationWrapper> fromOutputConfigs(List<OutputConfiguration> outputConfigurations) {
        ArrayList outputs = new ArrayList(outputConfigurations.size());
        Iterator iterator = outputConfigurations.iterator();

        while (iterator.hasNext()) {
            OutputConfiguration outputConfiguration = (OutputConfiguration) iterator.next();
            outputs.add(OutputConfigurationWrapper.wrap(outputConfiguration));
        }

        return outputs;
    }

    /**
     * Unwraps each wrapper in order and casts the result to OutputConfiguration, so a wrapper
     * whose unwrap returns another type fails with ClassCastException.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static List<OutputConfiguration> toOutputConfigs(List<OutputConfigurationWrapper> outputs) {
        ArrayList outputConfigs = new ArrayList(outputs.size());
        Iterator iterator = outputs.iterator();

        while (iterator.hasNext()) {
            OutputConfigurationWrapper output = (OutputConfigurationWrapper) iterator.next();
            outputConfigs.add((OutputConfiguration) output.unwrap());
        }

        return outputConfigs;
    }

    public int getSessionType() {
        return this.impl.getSessionType();
    }

    public List<OutputConfigurationWrapper> getOutputs() {
        return this.impl.getOutputs();
    }

    public CameraCaptureSession.StateCallback getStateCallback() {
        return this.impl.getStateCallback();
    }

    public Executor getExecutor() {
        return this.impl.getExecutor();
    }

    public InputConfigurationWrapper getInputConfig() {
        return this.impl.getInputConfig();
    }

    /**
     * On API 28 and above this goes to the platform object; below, the value is only kept in a
     * field and takes no part in equals or hashCode.
     */
    public void setSessionParameters(CaptureRequest captureRequest) {
        this.impl.setParameters(captureRequest);
    }

    /**
     * The platform SessionConfiguration on API 28 and above, null below.
     */
    public Object getWrapped() {
        return this.impl.getWrapped();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionConfigurationWrapper)) {
            return false;
        } else {
            SessionConfigurationWrapper other = (SessionConfigurationWrapper) o;
            // Each impl's equals checks its own class, so wrappers built on different SDK paths
            // never compare equal.
            return this.impl.equals(other.impl);
        }
    }

    @Override
    public int hashCode() {
        return this.impl.hashCode();
    }

    /**
     * Holds the platform configuration plus an unmodifiable list of wrapped outputs built once at
     * construction, so getOutputs returns the same list every time.
     */
    static final class SessionConfigurationApi28 implements SessionConfigurationImpl {
        private final SessionConfiguration sessionConfig;
        private final List<OutputConfigurationWrapper> outputs;

        /**
         * Accepts Object and casts, so anything other than a SessionConfiguration throws
         * ClassCastException.
         */
        SessionConfigurationApi28(Object sessionConfig) {
            this.sessionConfig = (SessionConfiguration) sessionConfig;
            this.outputs = Collections.unmodifiableList(fromOutputConfigs(this.sessionConfig.getOutputConfigurations()));
        }

        SessionConfigurationApi28(int sessionType, List<OutputConfigurationWrapper> outputs, Executor executor, CameraCaptureSession.StateCallback stateCallback) {
            // Builds the platform configuration from the unwrapped outputs, then the Object
            // constructor rewraps that configuration's outputs for getOutputs.
            this(new SessionConfiguration(sessionType, toOutputConfigs(outputs), executor, stateCallback));
        }

        @Override
        public int getSessionType() {
            return this.sessionConfig.getSessionType();
        }

        @Override
        public List<OutputConfigurationWrapper> getOutputs() {
            return this.outputs;
        }

        @Override
        public CameraCaptureSession.StateCallback getStateCallback() {
            return this.sessionConfig.getStateCallback();
        }

        @Override
        public Executor getExecutor() {
            return this.sessionConfig.getExecutor();
        }

        @Override
        public InputConfigurationWrapper getInputConfig() {
            // Reads the input configuration from the platform object on every call rather than
            // caching it.
            return InputConfigurationWrapper.wrap(this.sessionConfig.getInputConfiguration());
        }

        @Override
        public void setParameters(CaptureRequest parameters) {
            this.sessionConfig.setSessionParameters(parameters);
        }

        @Override
        public Object getWrapped() {
            return this.sessionConfig;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SessionConfigurationApi28)) {
                return false;
            } else {
                SessionConfigurationApi28 other = (SessionConfigurationApi28) o;
                // Equality and hashCode both follow the platform SessionConfiguration.
                return Objects.equals(this.sessionConfig, other.sessionConfig);
            }
        }

        @Override
        public int hashCode() {
            return this.sessionConfig.hashCode();
        }
    }

    /**
     * Stores the constructor arguments directly for SDKs below 28. The outputs are copied into an
     * unmodifiable list, so later changes to the caller's list do not show through.
     */
    static final class SessionConfigurationBase implements SessionConfigurationImpl {
        private final List<OutputConfigurationWrapper> outputs;
        private final CameraCaptureSession.StateCallback stateCallback;
        private final Executor executor;
        /**
         * Nothing in this class assigns it, so getInputConfig returns null and equals compares
         * null with null.
         */
        private InputConfigurationWrapper inputConfig = null;
        private int sessionType;
        private CaptureRequest parameters = null;

        SessionConfigurationBase(int sessionType, List<OutputConfigurationWrapper> outputs, Executor executor, CameraCaptureSession.StateCallback stateCallback) {
            this.sessionType = sessionType;
            this.outputs = Collections.unmodifiableList(new ArrayList(outputs));
            this.stateCallback = stateCallback;
            this.executor = executor;
        }

        @Override
        public int getSessionType() {
            return this.sessionType;
        }

        @Override
        public List<OutputConfigurationWrapper> getOutputs() {
            return this.outputs;
        }

        @Override
        public CameraCaptureSession.StateCallback getStateCallback() {
            return this.stateCallback;
        }

        @Override
        public Executor getExecutor() {
            return this.executor;
        }

        @Override
        public InputConfigurationWrapper getInputConfig() {
            return this.inputConfig;
        }

        @Override
        public void setParameters(CaptureRequest parameters) {
            this.parameters = parameters;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else {
                if (o instanceof SessionConfigurationBase) {
                    SessionConfigurationBase other = (SessionConfigurationBase) o;
                    // Compares input config, session type and outputs element by element in order;
                    // executor, state callback and parameters are ignored.
                    if (Objects.equals(this.inputConfig, other.inputConfig) && this.sessionType == other.sessionType && this.outputs.size() == other.outputs.size()) {
                        for (int i = 0; i < this.outputs.size(); ++i) {
                            if (!((OutputConfigurationWrapper) this.outputs.get(i)).equals(other.outputs.get(i))) {
                                return false;
                            }
                        }

                        return true;
                    }
                }

                return false;
            }
        }

        @Override
        public int hashCode() {
            int hashCode = 1;
            // (hashCode << 5) - hashCode equals 31 * hashCode, and ^ binds after * and -, so each
            // step is (31 * h) XOR value. With an outputs hash of 0, no input config and session
            // type 0: 31, then 961, then 29791. It uses the same fields as equals, so equal
            // objects hash alike.
            hashCode = 31 * hashCode ^ this.outputs.hashCode();
            hashCode = (hashCode << 5) - hashCode ^ (this.inputConfig == null ? 0 : this.inputConfig.hashCode());
            hashCode = (hashCode << 5) - hashCode ^ this.sessionType;
            return hashCode;
        }

        @Override
        public Object getWrapped() {
            // There is no platform object below API 28.
            return null;
        }
    }

    /**
     * Contract both SDK-specific implementations fulfil; the outer wrapper calls nothing else.
     */
    interface SessionConfigurationImpl {
        Executor getExecutor();

        CameraCaptureSession.StateCallback getStateCallback();

        List<OutputConfigurationWrapper> getOutputs();

        int getSessionType();

        InputConfigurationWrapper getInputConfig();

        void setParameters(CaptureRequest parameters);

        Object getWrapped();
    }
}
