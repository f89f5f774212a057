/*
 * Checked error thrown by valid() checks, before any request is sent.
 */
package com.bytedance.caijing.tt_pay.exception;

public class InvalidRequestException extends Exception {
    public InvalidRequestException(String message) {
        super(message);
    }
}
