package com.bytedance.caijing.tt_pay.net;

import com.bytedance.caijing.tt_pay.exception.InvalidRequestException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * The base of every gateway request: each names its method, signature, parameters, log id,
 * address and reply type, and checks itself.
 */
public abstract class TPRequest {
    public abstract String getMethod();

    protected abstract String getSignType();

    protected abstract Map<String, Object> encode() throws IOException;

    protected abstract String getLogId();

    protected abstract String getUrl();

    protected abstract Type getResponseType();

    public abstract void valid() throws InvalidRequestException;
}
