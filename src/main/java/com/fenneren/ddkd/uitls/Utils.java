/*
 * Opens the phone dialer with the number filled in; the user still has to place the call.
 */
package com.fenneren.ddkd.uitls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static void dail(Context context, String telNumber){
        context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + telNumber)));
    }
}
