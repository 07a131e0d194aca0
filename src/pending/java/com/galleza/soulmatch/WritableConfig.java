package com.galleza.soulmatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;

/**
 * A Config that can be written to; setOption binds a value, setOptionWithPriority binds it under a
 * chosen priority. Values may be null.
 */
public interface WritableConfig extends Config {
    /**
     * Binds the provided value to the specified {@link Config.Option}.
     */
     <ValueT> void setOption(@NonNull Config.Option<ValueT> opt, @Nullable ValueT value);

    /**
     * Binds the provided value to the specified {@link Config.Option} at the given priority level.
     *
     * @param opt the {@link Config.Option} to set the value for
     * @param priority the {@link Config.OptionPriority} the value will have
     * @param value the value to set for that <pre>opt</pre>
     * @param <ValueT> the type of the value used for <pre>opt</pre>
     */
     <ValueT> void setOptionWithPriority(@NonNull Config.Option<ValueT> opt,
                                         @NonNull OptionPriority priority,
                                         @Nullable ValueT value);
}
