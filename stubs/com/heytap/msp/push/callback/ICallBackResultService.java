// Stand-in for OPPO Heytap push (vendor AAR, not on Maven Central): the registration callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerId);
}
