// Stand-in for the push service (Bmob push, named by the permission cn.bmob.permission.push), which
// can't be had: it delivers a message to the app the way the service does, as the broadcast the
// app's PushMessageReceiver listens for, with the message's JSON in the extra "msg".
package com.alrivex.app;

import android.content.Context;
import android.content.Intent;

import com.alrivex.app.task.PushMessageReceiver;

public class PushStandIn {

    public static void deliver(Context context, String json) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .setPackage(context.getPackageName()).putExtra(PushMessageReceiver.EXTRA_MESSAGE, json));
    }
}
