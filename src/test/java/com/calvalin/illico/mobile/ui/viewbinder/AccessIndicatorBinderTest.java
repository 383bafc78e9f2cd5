package com.calvalin.illico.mobile.ui.viewbinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The access badge of a content item: a key when locked, a sign when not available, a dollar for a
 * rental the signed-in user has to rent, none otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessIndicatorBinderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** One item, rebound as a list recycles its views. */
    private final View item = LayoutInflater.from(context).inflate(R.layout.medium_grid_item, null);

    @Test
    public void theBadgeFollowsTheAccessOfTheItem() {
        // Every call rebinds the same view, so each bind has to undo what the previous one set.
        assertEquals(R.drawable.ic_key, badge("LOCKED", "FOR_CONNECTED_USER_ONLY"));
        assertEquals(R.drawable.ic_not_available, badge("NOT_AVAILABLE", "PLATFORM_NOT_SUPPORTED"));
        // While signed out, a rental that has to be rented shows no dollar.
        assertEquals(0, badge("RENTAL", "NEED_TO_BE_RENTED"));

        // Status 1 counts as signed in, so from here the dollar can show.
        PreferencesHelper.saveUserAuthenticationStatus(context, Constants.USER_INFO_STATUS_AUTHENTICATED);
        assertEquals(R.drawable.ic_dollar, badge("RENTAL", "NEED_TO_BE_RENTED"));
        // A rental with no need-to-be-rented flag shows nothing.
        assertEquals(0, badge("RENTAL", ""));
        assertEquals(0, badge("PLAY", ""));
    }

    @Test
    public void aLargeItemWithoutBadgeBackgroundHidesTheBadgeItself() {
        View large = LayoutInflater.from(context).inflate(R.layout.large_grid_item, null);
        // On the large layout the binder shows or hides the badge view itself.
        new AccessIndicatorBinder(large).bind(context, row("LOCKED", "FOR_CONNECTED_USER_ONLY"));
        assertEquals(View.VISIBLE, large.findViewById(R.id.access_indicator).getVisibility());
        new AccessIndicatorBinder(large).bind(context, row("PLAY", ""));
        assertEquals(View.GONE, large.findViewById(R.id.access_indicator).getVisibility());
    }

    /** @return the badge the item shows once bound to this access, or 0 when it shows none */
    private int badge(String access, String accessData) {
        new AccessIndicatorBinder(item).bind(context, row(access, accessData));
        ImageView badge = (ImageView) item.findViewById(R.id.access_indicator);
        // The badge counts as shown only when both views are visible, whichever of the two the
        // binder hides.
        boolean shown = item.findViewById(R.id.access_indicator_background).getVisibility() == View.VISIBLE
                && badge.getVisibility() == View.VISIBLE;
        // Robolectric records the resource id each drawable was created from.
        return shown ? shadowOf(badge.getDrawable()).getCreatedFromResId() : 0;
    }

    private static MatrixCursor row(String access, String accessData) {
        // These are the columns the binder reads.
        MatrixCursor cursor = new MatrixCursor(new String[] { "content_viewer_access", "content_viewer_access_data" });
        cursor.addRow(new Object[] { access, accessData });
        // A new cursor sits before its first row.
        cursor.moveToFirst();
        return cursor;
    }
}
