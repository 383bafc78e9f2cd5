/*
 * Serves as the base for filter dialogs. It builds a dialog without a title around a FiltersView
 * subclass inflated from getViewId, initialises the view and attaches the subclass's listener.
 * When OK is clicked it broadcasts FILTER_RECEIVER and dismisses the dialog. Subclasses supply the
 * layout, the filter type and the listener.
 */
package com.calvalin.illico.mobile.ui.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.ui.view.FiltersView;

public abstract class SortDialogFragment<V extends FiltersView> extends DialogFragment {

    public static final String FILTER_RECEIVER = "FILTER_RECEIVER";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This cast is unchecked, so the root of the layout from getViewId must be of type V.
        V listSortViews = (V) dialog.getLayoutInflater().inflate(getViewId(), null);

        // init runs before the listener is attached.
        listSortViews.init();
        listSortViews.setFiltersValuesChangedListener(getFiltersValuesChangedListener());

        // The layout must contain an ok_button view. It is forced visible here.
        View okButton = listSortViews.findViewById(R.id.ok_button);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast carries no extras, so receivers learn only that the OK button was
                // pressed.
                getActivity().sendBroadcast(new Intent(FILTER_RECEIVER));
                dismiss();
            }
        });

        dialog.setContentView(listSortViews);

        return dialog;
    }

    protected abstract FiltersView.FiltersType getFilterType();

    protected abstract int getViewId();

    protected abstract FiltersView.OnFiltersValuesChanged getFiltersValuesChangedListener();
}
