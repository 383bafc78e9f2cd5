/*
 * Builds and shows an alert dialog with an optional title, description, up to three buttons and an
 * extra view. Builder copies its settings into a CustomDialogParameterObject and stores it in the
 * fragment arguments through SaveStateUtils. The two static create methods wrap the Builder and
 * show the fragment. onCreateDialog reads the object back, inflates the button row that matches
 * the orientation, binds the views through CustomDialogViewHolder, and runs the manage methods to
 * fill or hide each part. The callback and the extra view live only in fields set before showing,
 * while every other setting travels in the arguments bundle.
 */
package com.calvalin.illico.mobile.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.util.ConnectionManager;
import com.calvalin.illico.mobile.util.SaveStateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogFragment extends DialogFragment {

    /**
     * Bundle key for the parameter object. build writes it and onCreateDialog reads it, so both
     * must use this same key.
     */
    public static String EXTRA_CUSTOM_DIALOG_FRAGMENT_PARAMETER_OBJECT = "EXTRA_CUSTOM_DIALOG_FRAGMENT_PARAMETER_OBJECT";
    /**
     * Set in onCreateDialog before any manage method runs, because each of them reads views
     * through it.
     */
    private CustomDialogViewHolder mHolder;
    private CustomDialogParameterObject mParameterObject;
    /**
     * Set only by Builder.build and never put in the bundle, so a fragment recreated by the system
     * has a null callback and its buttons only dismiss.
     */
    private CustomDialogCallback mCallback;
    /**
     * Extra view passed to setView before showing. manageCustomView adds it while the dialog is
     * created.
     */
    private View customView;

    /**
     * Only delegates to the superclass, so no state is restored here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * DEFAULT keeps the look from the button layout, and YELLOW makes manageButton swap in the
     * yellow background and text colour.
     */
    public enum ButtonStyle {
        DEFAULT, YELLOW
    };

    /**
     * Selects which button-row layout onCreateDialog inflates. A null value falls back to the
     * horizontal row.
     */
    public enum ButtonsOrientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Carries the dialog settings through the arguments bundle. Entry i of buttonsStyle styles
     * button i+1, and a missing entry leaves that button with the layout's default look.
     */
    public static class CustomDialogParameterObject {
        public String title;
        public String description;
        public String button1;
        public String button2;
        public String button3;
        public ButtonsOrientation buttonsOrientation;
        public List<ButtonStyle> buttonsStyle;
        public boolean cancelable;
    }

    /**
     * Looks up the title, description, button and extra-view container views once. The button row
     * must already be added under parentView, or the three button lookups find nothing.
     */
    public class CustomDialogViewHolder {

        public TextView title;
        public TextView description;
        public Button button1;
        public Button button2;
        public Button button3;
        public LinearLayout customViewLayout;

        public final View parentView;

        public CustomDialogViewHolder(View parentView) {
            title = (TextView) parentView.findViewById(R.id.title_dialog);
            description = (TextView) parentView.findViewById(R.id.description_dialog);
            button1 = (Button) parentView.findViewById(R.id.button1_dialog);
            button2 = (Button) parentView.findViewById(R.id.button2_dialog);
            button3 = (Button) parentView.findViewById(R.id.button3_dialog);
            customViewLayout = (LinearLayout) parentView.findViewById(R.id.custom_view_dialog_layout);
            this.parentView = parentView;
        }
    }

    /**
     * The context must be an Activity because of the cast before show. Otherwise a
     * ClassCastException is thrown, and the catch below does not handle it.
     */
    public static void createCustomVerticalAlertDialog(Context context, String title, String description, String button1, String button2, String button3,
                                                       List<ButtonStyle> buttonsStyle, boolean cancelable, View customView, CustomDialogCallback callback) {
        CustomDialogFragment dialogFragment = new Builder().title(title).description(description).button1(button1).button2(button2).button3(button3).
                buttonsOrientation(ButtonsOrientation.VERTICAL).buttonsStyle(buttonsStyle).cancelable(cancelable).build(callback);

        // setView runs before show so the extra view is already in place when onCreateDialog calls
        // manageCustomView.
        try {
            dialogFragment.setView(customView);
            dialogFragment.show(((Activity)context).getFragmentManager(), "CustomDialogFragment");
        } catch (IllegalStateException e) {
            ConnectionManager.isDialogAlreadyDisplayed = false;
        }
    }


    /**
     * Same as the vertical variant except that the buttons are stacked side by side in the
     * horizontal row layout.
     */
    public static void createCustomHorizontalAlertDialog(Context context, String title, String description, String button1, String button2, String button3,
                                                         List<ButtonStyle> buttonsStyle, boolean cancelable, View customView, CustomDialogCallback callback) {
        CustomDialogFragment dialogFragment = new Builder().title(title).description(description).button1(button1).button2(button2).button3(button3).
                buttonsOrientation(ButtonsOrientation.HORIZONTAL).buttonsStyle(buttonsStyle).cancelable(cancelable).build(callback);
        try {
            dialogFragment.setView(customView);
            dialogFragment.show(((Activity)context).getFragmentManager(), "CustomDialogFragment");
        } catch (IllegalStateException e) {
            ConnectionManager.isDialogAlreadyDisplayed = false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parameter object must have been stored by build, and its cancelable flag is applied
        // before anything is inflated.
        mParameterObject = SaveStateUtils.restoreFromBundle(getArguments(), EXTRA_CUSTOM_DIALOG_FRAGMENT_PARAMETER_OBJECT, CustomDialogParameterObject.class);
        setCancelable(mParameterObject.cancelable);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, because the AlertDialog.Builder attaches it through setView
        // below.
        View customView = inflater.inflate(R.layout.custom_dialog_layout, null, false);
        View button;

        // Picks the row layout for the orientation. A null orientation, as produced when the
        // Builder never sets one, takes the final branch and gets the horizontal row.
        if (mParameterObject.buttonsOrientation == ButtonsOrientation.HORIZONTAL) {
            button = inflater.inflate(R.layout.custom_dialog_button_horizontal_layout, null, false);
        } else if (mParameterObject.buttonsOrientation == ButtonsOrientation.VERTICAL) {
            button = inflater.inflate(R.layout.custom_dialog_button_vertical_layout, null, false);
        } else {
            button = inflater.inflate(R.layout.custom_dialog_button_horizontal_layout, null, false);
        }
        // The button row goes into the container with id custom_dialog_layout inside the main
        // layout.
        LinearLayout layoutButton = (LinearLayout) customView.findViewById(R.id.custom_dialog_layout);
        layoutButton.addView(button);
        // The holder is built only after addView, so findViewById can reach the buttons of the row
        // just added.
        mHolder = new CustomDialogViewHolder(customView);
        // Title, description, buttons, then the extra view. Each step either fills its view or
        // hides it with GONE.
        manageTitle();
        manageDescription();
        manageButton();
        manageCustomView();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customView);

        return builder.create();
    }


    /**
     * A null or empty title hides the title view instead of leaving an empty gap. The same rule
     * applies to the description and the three buttons.
     */
    private void manageTitle() {
        if (mParameterObject.title != null && !mParameterObject.title.isEmpty()) {
            mHolder.title.setText(mParameterObject.title);
        } else {
            mHolder.title.setVisibility(View.GONE);
        }
    }

    private void manageDescription() {
        if (mParameterObject.description != null && !mParameterObject.description.isEmpty()) {
            mHolder.description.setText(mParameterObject.description);
        } else {
            mHolder.description.setVisibility(View.GONE);
        }
    }

    /**
     * Styles are applied by index before the texts are set. For example, with styles [DEFAULT,
     * YELLOW] only button2 turns yellow, and with a null or empty list all three keep the default
     * look.
     */
    private void manageButton() {
        if (mParameterObject.buttonsStyle != null && mParameterObject.buttonsStyle.size() >= 1) {
            if (mParameterObject.buttonsStyle.get(0) == ButtonStyle.YELLOW) {
                mHolder.button1.setBackgroundResource(R.drawable.yellow_btn_action_background);
                mHolder.button1.setTextColor(getResources().getColor(R.color.yellow_button_text));
            }

            if (mParameterObject.buttonsStyle.size() >= 2) {
                if (mParameterObject.buttonsStyle.get(1) == ButtonStyle.YELLOW) {
                    mHolder.button2.setBackgroundResource(R.drawable.yellow_btn_action_background);
                    mHolder.button2.setTextColor(getResources().getColor(R.color.yellow_button_text));
                }

                if (mParameterObject.buttonsStyle.size() >= 3) {
                    if (mParameterObject.buttonsStyle.get(2) == ButtonStyle.YELLOW) {
                        mHolder.button3.setBackgroundResource(R.drawable.yellow_btn_action_background);
                        mHolder.button3.setTextColor(getResources().getColor(R.color.yellow_button_text));
                    }
                }
            }
        }

        // A button is shown only when its text is non-empty. A click calls the matching callback
        // method if a callback exists, then dismisses the dialog, so the callback always runs
        // before the dismissal.
        if (mParameterObject.button1 != null && !mParameterObject.button1.isEmpty()) {
            mHolder.button1.setText(mParameterObject.button1);
            mHolder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onButton1Click();
                    }
                    getDialog().dismiss();
                }
            });
        } else {
            mHolder.button1.setVisibility(View.GONE);
        }

        if (mParameterObject.button2 != null && !mParameterObject.button2.isEmpty()) {
            mHolder.button2.setText(mParameterObject.button2);
            mHolder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onButton2Click();
                    }
                    getDialog().dismiss();
                }
            });
        } else {
            mHolder.button2.setVisibility(View.GONE);
        }

        if (mParameterObject.button3 != null && !mParameterObject.button3.isEmpty()) {
            mHolder.button3.setText(mParameterObject.button3);
            mHolder.button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onButton3Click();
                    }
                    getDialog().dismiss();
                }
            });
        } else {
            mHolder.button3.setVisibility(View.GONE);
        }
    }

    /**
     * One method per button, called from that button's click listener just before the dialog is
     * dismissed.
     */
    public interface CustomDialogCallback {
        void onButton1Click();
        void onButton2Click();
        void onButton3Click();
    }

    /**
     * Fields left unset stay null, which hides the matching part of the dialog. cancelable starts
     * false, and a null orientation gives horizontal buttons.
     */
    public static class Builder {
        private String title;
        private String description;
        private String button1;
        private String button2;
        private String button3;
        private ButtonsOrientation buttonsOrientation;
        private List<ButtonStyle> buttonsStyle;
        private boolean isCancelable = false;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder button1(String button1) {
            this.button1 = button1;
            return this;
        }

        public Builder button2(String button2) {
            this.button2 = button2;
            return this;
        }

        public Builder button3(String button3) {
            this.button3 = button3;
            return this;
        }

        public Builder buttonsOrientation(ButtonsOrientation buttonsOrientation) {
            this.buttonsOrientation = buttonsOrientation;
            return this;
        }

        /**
         * Copies the list, so later changes the caller makes to its own list do not reach the
         * dialog. A null list stays null and leaves every button with the default style.
         */
        public Builder buttonsStyle(List<ButtonStyle> buttonStyles) {
            if (buttonStyles != null) {
                this.buttonsStyle = new ArrayList<ButtonStyle>();
                this.buttonsStyle.addAll(buttonStyles);
            } else {
                buttonsStyle = null;
            }
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        /**
         * The callback is stored directly on the new fragment, while all other settings go into
         * the arguments bundle, which survives recreation.
         */
        public CustomDialogFragment build(CustomDialogCallback callback) {
            CustomDialogFragment customDialogFragment = new CustomDialogFragment();
            customDialogFragment.mCallback = callback;
            Bundle bundle = new Bundle();
            CustomDialogParameterObject customDialogParameterObject = new CustomDialogParameterObject();
            customDialogParameterObject.title = this.title;
            customDialogParameterObject.description = this.description;
            customDialogParameterObject.button1 = this.button1;
            customDialogParameterObject.button2 = this.button2;
            customDialogParameterObject.button3 = this.button3;
            customDialogParameterObject.buttonsOrientation = this.buttonsOrientation;
            customDialogParameterObject.buttonsStyle = this.buttonsStyle;
            customDialogParameterObject.cancelable = this.isCancelable;
            SaveStateUtils.serializeIntoBundle(customDialogParameterObject, bundle, EXTRA_CUSTOM_DIALOG_FRAGMENT_PARAMETER_OBJECT);
            customDialogFragment.setArguments(bundle);
            return customDialogFragment;
        }
    }

    /**
     * Must be called before the dialog is created, because the view is added only inside
     * onCreateDialog.
     */
    public void setView(View customView) {
        this.customView = customView;
    }

    /**
     * A null view adds nothing and leaves the container as the layout defines it.
     */
    private void manageCustomView() {
        if (this.customView != null) {
            mHolder.customViewLayout.addView(this.customView);
        }
    }
}
