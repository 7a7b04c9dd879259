/*
 * Callback that hands a phone number string to its implementer through onCall.
 */
package com.galvafen.travelcontract.callback;

public interface OnClickListenerInterface {
     void onCall(String phone);
}
