package com.galvafen.travelcontract.utils;

import com.galvafen.travelcontract.entity.BaseEntity;

/**
 * Raw result of one request: the parsed reply, or the transport error's text.
 */
public interface IKmRequestCallBack {
    void requestSuccess(BaseEntity info);

    /**
     * msg is the transport error's text, not a message from the server.
     */
    void requestFailed(String msg);
}
