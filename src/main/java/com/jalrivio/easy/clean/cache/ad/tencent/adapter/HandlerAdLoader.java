/*
 * Hands load results to the AdCallback on the main thread. Subclasses call sendResult or
 * sendError, which post a message to a Handler bound to the main looper. handleMessage then
 * forwards the message to the listener. reset clears any queued messages, so a result posted
 * before reset is never delivered.
 */
package com.jalrivio.easy.clean.cache.ad.tencent.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrivio.easy.clean.cache.common.ad.AdLoader;
import com.jalrivio.easy.clean.cache.common.ad.model.AdCallback;
import com.jalrivio.easy.clean.cache.common.ad.model.AdData;

public abstract class HandlerAdLoader extends AdLoader implements Handler.Callback {

    protected Context mContext;
    protected String mPosId;
    /**
     * The handler is created once per loader and is also the channel that reset empties.
     */
    protected Handler mHandler;

    public HandlerAdLoader(Context context, String posId, AdCallback listener) {
        super(listener);
        this.mContext = context;
        this.mPosId = posId;
        // Binding to the main looper means dispatch runs on the UI thread, whichever thread called
        // sendResult or sendError.
        this.mHandler = new Handler(Looper.getMainLooper(), this);
    }

    protected void sendError(AdErrorInfo errorInfo) {
        Message message = Message.obtain();
        message.what = 0;
        message.obj = errorInfo;
        mHandler.sendMessage(message);
    }

    protected void sendResult(AdData data) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            dispatchError((AdErrorInfo) msg.obj);
        } else if (msg.what == 1) {
            dispatchResult((AdData) msg.obj);
        }
        return true;
    }

    protected void dispatchError(AdErrorInfo errorInfo) {
        if (listener != null) {
            // The failure is reported under the loader's position id, together with the SDK's code
            // and message.
            listener.onAdFailed(mPosId, errorInfo.code, errorInfo.message);
        }
    }

    protected void dispatchResult(AdData data) {
        if (listener != null) {
            listener.onAdLoaded(data);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Passing null removes every pending message and callback, so a queued result never
        // reaches the listener after reset.
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
    }

    public class AdErrorInfo {
        public int code;
        public String message;

        public AdErrorInfo(int code, String msg) {
            this.code = code;
            this.message = msg;
        }
    }
}
