/*
 * Completes a purchase rather than starting playback. It reuses PlayContentTask's token request
 * and error handling. On a valid token it refreshes the current details screen, shows a
 * confirmation toast and records a buy event with the page value given at construction.
 */
package com.calvalin.illico.mobile.ui.player;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calvalin.illico.mobile.business.MediaToken;
import com.calvalin.illico.mobile.ui.activity.DetailsActivity;
import com.calvalin.illico.mobile.ui.analytics.AnalyticsTrackingHelper;
import com.calvalin.illico.mobile.ui.view.PlayMediaTag;

public class OrderContentTask extends PlayContentTask {

    /**
     * Sent with the buy analytics event once the transaction succeeds.
     */
    private String analyticPageValue;
    public OrderContentTask(Context context, String analyticPageValue) {
        super(context);
        this.analyticPageValue = analyticPageValue;
    }

    @Override
    protected void onValidMediaTokenReceived(MediaToken mediaToken, PlayMediaTag playMediaTag) {
        // The context must be a DetailsActivity, or the cast that forces the refresh fails after
        // the dialog is dismissed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // L'usager vient d'acheter le film, il faut refresh la page courante pour afficher le film
        ((DetailsActivity) context).forceRefresh();
        Toast.makeText(context, "Transaction effectuée", Toast.LENGTH_LONG).show();
        Log.i("OrderContentTask", "onValidMediaTokenReceived() - transaction effectuée");
        AnalyticsTrackingHelper analyticsTrackingHelper = AnalyticsTrackingHelper.getInstance(context);
        analyticsTrackingHelper.eventBuyVideo(analyticPageValue);
    }
}
