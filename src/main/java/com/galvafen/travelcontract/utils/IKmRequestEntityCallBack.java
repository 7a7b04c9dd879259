package com.galvafen.travelcontract.utils;

import java.util.List;

/**
 * Result of one ProjectsRequest call: the server's status, its message (or data text) and the
 * parsed list, or the transport error's text.
 */
public interface IKmRequestEntityCallBack<T> {
    /**
     * Callers check list for null and for size before reading from it.
     */
    void requestSuccess(int status, String msg, List<T> list);

    void requestFailed(String msg);
}
