/*
 * Callback that passes a state string to its implementer through receivestate.
 */
package com.galvafen.travelcontract.callback;

public interface OnClickShopInterface {
    void receivestate(String state);
}
