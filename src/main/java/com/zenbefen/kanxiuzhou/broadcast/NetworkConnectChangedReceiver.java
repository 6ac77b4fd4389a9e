/*
 * Turns each connectivity broadcast into a NetworkChangeEvent that carries the type from
 * NetWorkUtils.getAPNType, and posts it on the default EventBus for subscribers.
 */
package com.zenbefen.kanxiuzhou.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenbefen.kanxiuzhou.util.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播接受者
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //获得当前网络链接类型
        int apnType = NetWorkUtils.getAPNType(context);
        // NetworkChangeEvent is a non-static inner class, so this call binds the event to this
        // receiver instance, and creating one elsewhere needs a receiver.
        NetworkChangeEvent event = new NetworkChangeEvent(apnType);
        //发送事件
        EventBus.getDefault().post(event);
    }

    /**
     * 自定义一个网络切换的事件
     */
    public class NetworkChangeEvent {
        private int APNType;

        public NetworkChangeEvent(int APNType) {
            this.APNType = APNType;
        }

        public int getAPNType() {
            return APNType;
        }
    }
}
