package com.draritro.cnpmobile2.app.services.syncer;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries DataSyncService's status codes back to the activity; results arrive on the handler's
 * thread and go to the receiver set with setReceiver.
 */
public class DataSyncResultReceiver extends ResultReceiver {

    private Receiver _receiver;

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public DataSyncResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        _receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results sent before a receiver is set are dropped.
        if (_receiver != null) {
            _receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
