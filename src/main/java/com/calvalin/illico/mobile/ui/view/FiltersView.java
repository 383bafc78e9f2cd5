/*
 * Abstract filter bar that finds its sign-in button, "exclude unavailable content" checkbox and
 * sort and language spinners by id among its children, then wires them to an
 * OnFiltersValuesChanged listener. Subclasses supply the initial positions, checked state and
 * array resources, and call the init helpers they need. Spinner changes reach the listener only
 * after the user has lifted a finger on that spinner, so the initial setSelection does not count
 * as a user change. initSignIn also registers one receiver for login and logout broadcasts, which
 * calls displayExclusions, and onDetachedFromWindow unregisters it. The change callbacks call the
 * listener without a null check, so setFiltersValuesChangedListener must be called before the user
 * can touch any control.
 */
package com.calvalin.illico.mobile.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.AuthenticationBroadcastReceiver;
import com.calvalin.illico.mobile.ui.TiledBackgroundHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;

/**
 * <p>The filter bar layout must implement this one. It provides lookups feature to search from
 * {@link View}'s top {@link ViewGroup} and initialization of sign in button as well.</p>
 *
 */
public abstract class FiltersView extends LinearLayout {

    /**
     * Set only after both registrations in initSignIn, and checked on detach so unregisterReceiver
     * runs only while registered; it is reset so a second detach does nothing.
     */
    private boolean receiverRegistered = false;
    /**
     * Both notify flags start false and become true on the first ACTION_UP on their spinner;
     * nothing sets them back to false.
     */
    private boolean notifySortFilterChangedValue = false;
    private boolean notifyLangFilterChangedValue = false;
    private OnFiltersValuesChanged filtersValuesCallBacks;
    protected Button signInButton;
    protected CheckBox unavalaibleContentCheck;
    private Spinner sort;
    private Spinner language;

    public FiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int values are item positions in the spinner, which are indexes into the string array
     * that backs it.
     */
    public interface OnFiltersValuesChanged {
        public void onSortValueChanged(int newValue);
        public void onLanguageFilterChanged(int newValue);
        public void onExcludeUnavailableContentCheckedStateChanged(boolean isChecked);
    }

    public interface OnSignInClick {
        public void onSignInClick(View signButton);
    }

    public enum FiltersType {
        CONTENT, ALPHA, PROVIDER
    }

    public abstract void init();

    public void setFiltersValuesChangedListener(OnFiltersValuesChanged listener) {
        filtersValuesCallBacks = listener;
    }

    /**
     * These supply the initial state: the positions go to setSelection, so they must fall within
     * the matching string array, and the ids must name string-array resources.
     */
    protected abstract boolean isUnavailbaleContentChecked();
    protected abstract int getLangFilterPosition();
    protected abstract int getSortingPosition();
    protected abstract int getLangArrayResourceId();
    protected abstract int getSortingArrayResId();

    /**
     * The click handler in initSignIn reads this field at click time, so a listener set after
     * initSignIn still takes effect.
     */
    public void setOnSignInClick(OnSignInClick listener) {
        signInListener = listener;
    }

    /**
     * One receiver serves both the login and the logout filter, and either event refreshes the
     * exclusions display.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            displayExclusions();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered) {
            // unregisterReceiver removes the receiver from every filter it was registered with, so
            // one call undoes both registrations made in initSignIn.
            getContext().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TiledBackgroundHelper.fixBackgroundRepeat(this);
    }

    /**
     * The default listener opens the login screen; setOnSignInClick replaces it.
     */
    protected OnSignInClick signInListener = new OnSignInClick() {

        @Override
        public void onSignInClick(View signButton) {
            NavigationHelper.navigateToLoginScreen(getContext(), null, null, false);
        }
    };

    protected void initSignIn() {
        signInButton = (Button) findViewById(R.id.login_connect);
        // The button is optional in the layout; when it is missing, no click handler is set, but
        // the receiver is still registered below.
        if(signInButton != null) {
            signInButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    signInListener.onSignInClick(v);
                }
            });
        }

        // Both registrations use the same receiver object, which lets the single unregister on
        // detach cover them.
        getContext().registerReceiver(receiver, AuthenticationBroadcastReceiver.newLoginIntentFilter());
        getContext().registerReceiver(receiver, AuthenticationBroadcastReceiver.newLogoutIntentFilter());
        receiverRegistered = true;
    }

    protected abstract void displayExclusions();

    protected void initUnavailableContent() {
        unavalaibleContentCheck = (CheckBox) findViewById(R.id.exclude_unavailable_content);
        // An OnClickListener fires only on user clicks, so the setChecked call at the end does not
        // notify the listener.
        unavalaibleContentCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View button) {
                // The view's checked state has already toggled when onClick runs, so this reports
                // the new value.
                filtersValuesCallBacks.onExcludeUnavailableContentCheckedStateChanged(
                        ((CheckBox) button).isChecked());
            }
        });
        unavalaibleContentCheck.setChecked(isUnavailbaleContentChecked());
    }

    protected void initLanguage() {
        language = (Spinner) findViewById(R.id.language_filter);
        language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Spinner reports the selection made by setSelection during init through this same
                // callback; the flag keeps that from reaching the listener until the user has
                // touched the spinner.
                if (notifyLangFilterChangedValue) {
                    filtersValuesCallBacks.onLanguageFilterChanged(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        language.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    notifyLangFilterChangedValue = true;
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown.
                return false;
            }
        });

        language.setAdapter(new FiltersDropdownAdapter(getContext(),
                R.layout.filters_bar_dropdown_item, getContext().getResources().getStringArray(getLangArrayResourceId())));
        // Set after the adapter so the position refers to the loaded array.
        language.setSelection(getLangFilterPosition());
    }

    protected void initSort() {
        sort = (Spinner) findViewById(R.id.sort_order);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Same guard as the language spinner, using its own flag.
                if (notifySortFilterChangedValue) {
                    filtersValuesCallBacks.onSortValueChanged(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        sort.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    notifySortFilterChangedValue = true;
                }
                return false;
            }
        });


        sort.setAdapter(new FiltersDropdownAdapter(getContext(),
                R.layout.filters_bar_dropdown_item, getContext().getResources().getStringArray(getSortingArrayResId())));
        sort.setSelection(getSortingPosition());
    }

    /**
     * The collapsed spinner row uses the layout passed to the constructor through ArrayAdapter's
     * default getView, while the open list uses dropdown_list_item with its label view.
     */
    private final class FiltersDropdownAdapter extends ArrayAdapter<String> {

        public FiltersDropdownAdapter(final Context context, final int textViewResourceId,
                final String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
            View currentView = convertView;
            // Reuses a recycled row when one is given; a new row is inflated only when convertView
            // is null, against the parent but not attached to it.
            if (currentView == null) {
                final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                currentView = layoutInflater.inflate(R.layout.dropdown_list_item, parent, false);
            }
            // Set item label value
            final TextView label = (TextView) currentView.findViewById(R.id.label);
            label.setText(getItem(position));
            return currentView;
        }
    }


}
