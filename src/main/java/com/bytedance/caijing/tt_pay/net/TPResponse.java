/*
 * Abstract base with one protected hook that each subclass must implement.
 */
package com.bytedance.caijing.tt_pay.net;

public abstract class TPResponse {
    protected abstract String getSignString();
}
