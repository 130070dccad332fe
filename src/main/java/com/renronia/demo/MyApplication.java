/*
 * Application entry point that configures the framework, registers itself to receive BootReceiver
 * messages and starts BootService. Incoming messages are only logged.
 */
package com.renronia.demo;

import android.app.Application;

import com.renronia.cron4j.BootReceiver;
import com.renronia.cron4j.BootService;
import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.util.log.PALog;

public class MyApplication extends Application implements BootReceiver.OnMessageListener {
    private static String tag = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        PAFrameConfig.config(getApplicationContext());
        BootReceiver.setOnMessageListener(this);
        BootService.start(this);

    }

    @Override
    public void OnMessage(String message) {
    	// message.toString() throws if the message is null.
    	PALog.e(tag, "notifycation message :"+ message.toString());
    	System.out.println("--------PADempApplication OnMessage----------------"+ message.toString());
    }
}
