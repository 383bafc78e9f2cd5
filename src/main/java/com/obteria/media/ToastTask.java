/*
 * A Runnable that shows ActiveCloakAgent.WARNING_TEXT as a long toast on the given activity and
 * swallows any exception from building or showing it.
 */
package com.obteria.media;

import android.app.Activity;
import android.widget.Toast;

class ToastTask implements Runnable
{
    final ActiveCloakAgent agent;
    final Activity activity;

    ToastTask(ActiveCloakAgent agent, Activity activity)
    {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            // Toast needs a thread with a Looper, usually the UI thread, for example through
            // activity.runOnUiThread.
            Toast.makeText(this.activity, ActiveCloakAgent.WARNING_TEXT, Toast.LENGTH_LONG).show();
        }
        catch(Exception e)
        {
            // Eat it.
        }
    }
}
