/*
 * Opens one recording screen in a bare container and picks its fragment from what the intent
 * carries. A bundle of extras means a manual recording; a ParameterObject serialized to a string
 * means a programme's recording action. newFragment decides by which extra is present, and the
 * chosen fragment receives the JSON string itself, not the object.
 */
package com.calvalin.illico.mobile.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.calvalin.illico.mobile.Constants;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.enp.EnpRecordingAction;
import com.calvalin.illico.mobile.business.enp.EnpRecordingActionType;
import com.calvalin.illico.mobile.business.enp.EnpRecordingContent;
import com.calvalin.illico.mobile.ui.fragment.ManualRecordingDetailsFragment;
import com.calvalin.illico.mobile.ui.fragment.RecordingDetailsFragment;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.util.SaveStateUtils;

/**
 * The recording screen: the options of a programme's recording action, or a manual recording on a
 * channel.
 */
public class RecordingActivity extends Activity {

    /**
     * A recording action with the programme it applies to, passed to the recording fragments as JSON.
     */
    public static class ParameterObject {
        public EnpRecordingAction action;
        public EnpRecordingContent content;
    }

    /**
     * @param extras the Constants extras of a manual recording (channel, and for an edit the
     *               recording and its times)
     */
    public static Intent newIntent(Context context, Bundle extras) {
        // Used for a new or edited manual recording. This form sets no parameter object, and that
        // absence is what sends newFragment to the manual-recording fragment.
        return new Intent(context, RecordingActivity.class).putExtra(Constants.enp.EXTRA_FRAGMENT_PARAMETER_BUNDLE, extras);
    }

    public static Intent newIntent(Context context, EnpRecordingAction action, EnpRecordingContent content) {
        ParameterObject parameterObject = new ParameterObject();
        parameterObject.action = action;
        parameterObject.content = content;
        // The object goes in as a string, so the fragment works on an object rebuilt from JSON
        // rather than on the caller's instances.
        return new Intent(context, RecordingActivity.class).putExtra(Constants.enp.EXTRA_FRAGMENT_PARAMETER_OBJECT,
                SaveStateUtils.serializeObject(parameterObject));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);

        // Runs only on first creation; after a recreation the restored fragment is already in the
        // container.
        if (savedInstanceState == null) {
            NavigationHelper.changeFragment(getFragmentManager(), newFragment(getIntent()),
                    new NavigationHelper.NavigateToFragmentArgs(R.id.container));
        }
    }

    private static Fragment newFragment(Intent intent) {
        String serializedParameterObject = intent.getStringExtra(Constants.enp.EXTRA_FRAGMENT_PARAMETER_OBJECT);
        // No serialized object means the manual-recording entry point; the bundle may itself be
        // null if the intent carried neither extra.
        if (serializedParameterObject == null) {
            return ManualRecordingDetailsFragment.newFragment(intent.getBundleExtra(Constants.enp.EXTRA_FRAGMENT_PARAMETER_BUNDLE));
        }
        ParameterObject parameterObject = SaveStateUtils.deserializeObject(serializedParameterObject, ParameterObject.class);
        // The object is deserialized only to check the action type. Modifying a manual recording
        // goes to the manual-recording fragment and every other action to the general recording
        // details, both given the original string.
        return parameterObject.action.type == EnpRecordingActionType.MODIFY_MANUAL_RECORDING
                ? ManualRecordingDetailsFragment.newFragment(serializedParameterObject)
                : RecordingDetailsFragment.newFragment(serializedParameterObject);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button just closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
