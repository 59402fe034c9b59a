// Stand-in for ShareSDK's ShareSDK (2.x): initialisation records nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
