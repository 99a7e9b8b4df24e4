/*
 * Broadcast receiver that runs NetworkHelper.refreshState for any intent it receives.
 */
package com.ixvalio.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        new NetworkHelper(context).refreshState();
    }
}
