/*
 * Shows a menu for one content item offering to add it to My Selection, remove it from My
 * Selection, or open its details. createSelectionDialog sets the item and shows the fragment, and
 * onCreate closes the fragment when no item is set. onCreateDialog binds the views through
 * SelectionDialogViewHolder and hides whichever of add or remove does not apply. It then wires
 * each action to the tag events, the selection services and navigation, and every action ends by
 * dismissing the dialog.
 */
package com.calvalin.illico.mobile.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.service.AddSelectionService;
import com.calvalin.illico.mobile.service.RemoveSelectionService;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.fragment.ContentFragment;
import com.calvalin.illico.mobile.ui.navigation.AuthenticationHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

public class SelectionDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and used only there to tint icons, fill the title and attach
     * listeners.
     */
    private SelectionDialogViewHolder holder;
    private ContentFragment.ContextItemTag selectedItem;

    /**
     * The context must be an Activity because of the cast below. The selected item is a plain
     * field and is not restored after recreation, so a recreated dialog closes.
     */
    public static void createSelectionDialog(Context context, ContentFragment.ContextItemTag selectedItem) {
        SelectionDialogFragment dialogFragment = new SelectionDialogFragment();
        dialogFragment.setSelectedItem(selectedItem);
        dialogFragment.show(((Activity) context).getFragmentManager(), "SelectionDialogFragment");
    }

    /**
     * Must be called before the fragment's onCreate, otherwise onCreate finds no item and closes
     * the fragment.
     */
    public void setSelectedItem(ContentFragment.ContextItemTag selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Calling setShowsDialog(false) before dismiss stops the fragment from building a dialog,
        // so onCreateDialog, which reads selectedItem, is never reached with a null item.
        if (selectedItem == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.selection_dialog_layout, null, false);
        holder = new SelectionDialogViewHolder(customView);

        // Tints all three action icons with the yellow colour resource.
        holder.addSelectionIcon.setColorFilter(getResources().getColor(R.color.yellow));
        holder.removeSelectionIcon.setColorFilter(getResources().getColor(R.color.yellow));
        holder.detailsIcon.setColorFilter(getResources().getColor(R.color.yellow));
        holder.title.setText(selectedItem.getTitle());

        // Only one of add or remove stays visible, chosen by whether the item is already in the
        // selection.
        if (selectedItem.isSelection()) {
            holder.addSelectionButton.setVisibility(View.GONE);
        } else {
            holder.removeSelectionButton.setVisibility(View.GONE);
        }

        // The add action runs only when checkLoginRequired returns false, and the dialog is
        // dismissed either way. Empty definitions are reported as "SD", and the final true marks
        // this event as an add.
        holder.addSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensure the user is authenticated
                if (!AuthenticationHelper.checkLoginRequired(getActivity())) {
                    // Add to My Selection
                    TagManagerEventHelper.eventFavoriteButtonClicked(getActivity(), selectedItem.getChannelName(),
                            selectedItem.getSeasonNo(), selectedItem.getTitle(), selectedItem.getEpisodeNo(),
                            selectedItem.getDefinitions().isEmpty() ? "SD" : selectedItem.getDefinitions(),
                            selectedItem.getLang(), true);

                    // Builds the add intent from the application context and the item's content
                    // id, then starts the service.
                    Intent intent = AddSelectionService.newIntent(getActivity().getApplicationContext(),
                            selectedItem.getContentId());
                    getActivity().startService(intent);
                }
                getDialog().dismiss();
            }
        });

        // Mirrors the add listener, but passes false to the tag event and starts
        // RemoveSelectionService.
        holder.removeSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ensure the user is authenticated
                if (!AuthenticationHelper.checkLoginRequired(getActivity())) {
                    // Remove from My Selection
                    TagManagerEventHelper.eventFavoriteButtonClicked(getActivity(), selectedItem.getChannelName(),
                            selectedItem.getSeasonNo(), selectedItem.getTitle(), selectedItem.getEpisodeNo(),
                            selectedItem.getDefinitions().isEmpty() ? "SD" : selectedItem.getDefinitions(),
                            selectedItem.getLang(), false);

                    Intent intent = RemoveSelectionService.newIntent(getActivity().getApplicationContext(),
                            selectedItem.getContentId());
                    getActivity().startService(intent);
                }
                getDialog().dismiss();
            }
        });

        // Opening the details needs no login check. It navigates to the item's link and then
        // dismisses.
        holder.viewDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.navigateTo(getActivity(), new TemplateLoaderArgs(selectedItem.getLink()));
                getDialog().dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customView);
        return builder.create();
    }

    /**
     * Add, remove and details are held as plain Views, and their icons are held as separate
     * ImageViews.
     */
    public class SelectionDialogViewHolder {

        public TextView title;
        public View addSelectionButton;
        public View removeSelectionButton;
        public View viewDetailsButton;
        public ImageView addSelectionIcon;
        public ImageView removeSelectionIcon;
        public ImageView detailsIcon;


        public final View parentView;

        public SelectionDialogViewHolder(View parentView) {
            title = (TextView) parentView.findViewById(R.id.title_dialog);
            addSelectionButton = parentView.findViewById(R.id.add_selection);
            removeSelectionButton = parentView.findViewById(R.id.remove_selection);
            viewDetailsButton = parentView.findViewById(R.id.details_selection);
            addSelectionIcon = (ImageView) parentView.findViewById(R.id.add_selection_icon);
            removeSelectionIcon = (ImageView)parentView.findViewById(R.id.remove_selection_icon);
            detailsIcon = (ImageView)parentView.findViewById(R.id.details_selection_icon);
            this.parentView = parentView;
        }
    }
}
