/*
 * Handles push-service broadcasts according to their integer "action" extra. Action 10001 turns
 * the byte payload into a string and rebroadcasts it inside the app. Action 10002 uploads the
 * reported client id to the server. Every other action is ignored.
 */
package com.fenneren.ddkd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenneren.ddkd.BaseApp;
import com.fentetia.api.entity.Index;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class PushTCReceiver extends BroadcastReceiver {
    public PushTCReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:

                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset. The text is sent
                    // with an action and an extra key that are both com.fenneren.ddkd.push, so
                    // in-app receivers listening for that action can read it.
                    String data = new String(payload);
                    Intent showIntent = new Intent("com.fenneren.ddkd.push");
                    showIntent.putExtra("com.fenneren.ddkd.push", data);
                    BaseApp.getInstance().sendBroadcast(showIntent);
                    Log.i("okhttp",data);
                }

                break;
            case 10002:
                // 获取ClientID(CID)并上传到服务器
                String cid = bundle.getString("clientid");
                Log.i("CID",cid);
                // The client id goes through index with its first two arguments null. Both the
                // error path and the success path only log, so a failed upload is not retried
                // here.
                BaseApp.getAppEngine().index(null,null,cid,new OkHttpClientManager.ResultCallback<Index>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("pushlog","上传cid"+e.toString());
                    }

                    @Override
                    public void onResponse(Index response) {

                        Log.i("pushlog","上传cid"+response.getMsg()+cid);
                    }
                });
                break;
            default:
                break;
        }

    }
}
