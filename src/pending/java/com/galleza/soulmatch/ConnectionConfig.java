/*
 * Groups the settings a connection reads, with defaults set in the constructor: disabled, 10
 * retries, 5000 for each of the four timeouts, a size limit of 200, the default message handler
 * and a converter factory. Only status is fixed at construction; every other field is public and
 * reassignable.
 */
package com.galleza.soulmatch;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class ConnectionConfig {
    public MessageHandler messageHandler;
    public NotifyCallback notifyCallback;
    public Mapper<Entry, String> keyFunction;
    public ResultCallback<JSONObject> jsonCallback;
    public ResultCallback<HostInfo> hostCallback;
    public ScheduledExecutorService scheduler;

    public boolean enabled;
    public int maxRetries;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public int pingTimeout;
    public int maxSize;
    public ConverterFactory converter;
    public final Status status;

    /** Default factory: builds a {@link DefaultConverter} tagged with its class name. */
    private static final ConverterFactory DEFAULT_CONVERTER_FACTORY = parcel -> {
        Converter converter = new DefaultConverter(parcel);
        converter.setLogger(new Logger(DefaultConverter.class.getSimpleName()));
        return converter;
    };

    public ConnectionConfig(Status status) {
        this.messageHandler = MessageHandler.DEFAULT;
        this.enabled = false;
        this.maxRetries = 10;
        this.connectTimeout = 5000;
        this.readTimeout = 5000;
        this.writeTimeout = 5000;
        this.pingTimeout = 5000;
        this.maxSize = 200;
        // Every config shares the same static factory lambda, but each call to it builds a new
        // converter with its own logger.
        this.converter = DEFAULT_CONVERTER_FACTORY;
        this.status = status;
    }
}
