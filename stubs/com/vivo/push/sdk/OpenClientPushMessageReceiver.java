// Stand-in for the vivo push SDK (push service, not rebuilt): the receiver the push service delivers
// to; the intent's "type" extra says which callback gets it.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("click".equals(type)) {
            UPSNotificationMessage message = new UPSNotificationMessage();
            message.setSkipType(intent.getIntExtra("skipType", 0));
            message.setSkipContent(intent.getStringExtra("skipContent"));
            onNotificationMessageClicked(context, message);
        } else if ("regId".equals(type)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("message".equals(type)) {
            UnvarnishedMessage message = new UnvarnishedMessage();
            message.setMessage(intent.getStringExtra("message"));
            onTransmissionMessage(context, message);
        }
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
