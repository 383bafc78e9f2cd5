/*
 * Adds a catfish banner to every details screen, laid over the bottom of the root view once it
 * exists, plus three click listeners for subclasses to attach. Learn-more opens the help page for
 * the banner's state, sign-in opens the login screen with this screen's arguments, and the
 * favourite checkbox starts the add or remove selection service. While the fragment is resumed,
 * the services' success broadcasts call handleSelectionServiceResponse, which by default reloads
 * through the subclass's refresh.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.service.AddSelectionService;
import com.calvalin.illico.mobile.service.RemoveSelectionService;
import com.calvalin.illico.mobile.tagmanager.FavoriteObjectHelper;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.CatfishView;
import com.calvalin.illico.mobile.ui.view.OnSelectionCheckBoxClickListener;

/**
 * Base of the content details screens: the catfish banner pinned at the bottom of the page, with
 * its learn-more and sign-in actions, and a reload when a selection is added or removed.
 */
public abstract class DetailsFragment extends Fragment {

    protected CatfishView catfishView;

    protected final View.OnClickListener mOnLearnMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The help title and URL both depend on the banner's current state, so catfishView
            // must already exist, which means onViewCreated has run.
            Link help = new Link(Link.Template.SETTINGS_HELP, ProviderInfoFragment.getHelpTitle(getActivity(),
                    catfishView.getState()), ProviderInfoFragment.getLearnMoreUrl(catfishView.getState()), null, null);
            NavigationHelper.navigateTo(getActivity(), help);
        }
    };

    /**
     * Opens the sign-in screen, which comes back to this content once signed in.
     */
    protected final View.OnClickListener mOnSignInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same key as ContentFragment.EXTRA_TEMPLATE_LOADER, so the login screen receives the
            // args this screen was opened with.
            TemplateLoaderArgs args = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER");
            NavigationHelper.navigateToLoginScreen(getActivity(), args, null, true);
        }
    };

    /**
     * The header's and the episodes' favourite star: adds or removes the content through the
     * selection services, whose result reloads the page.
     */
    protected final OnSelectionCheckBoxClickListener selectionCheckListener = new OnSelectionCheckBoxClickListener() {
        @Override
        public void onSelectionCheckBoxClick(View view) {
            // The click has already toggled the box, so checked means add and unchecked means
            // remove.
            final Boolean isAddToSelection = ((CheckBox) view).isChecked();
            // The view's tag must be a FavoriteObjectHelper carrying the content's id and
            // descriptive fields.
            final FavoriteObjectHelper obj = (FavoriteObjectHelper)view.getTag();
            final long mediaId = obj.getMediaId();
            // The analytics event is sent before the service starts, whatever the service's
            // outcome.
            TagManagerEventHelper.eventFavoriteButtonClicked(getActivity(), obj.getChannelName(), obj.getSeasonNo(), obj.getTitle(), obj.getEpisodeNo(), obj.getDefinitions(), obj.getLang(), isAddToSelection);
            if(isAddToSelection){
                getActivity().startService(AddSelectionService.newIntent(getActivity().getApplicationContext(), mediaId));
            }
            else{
                getActivity().startService(RemoveSelectionService.newIntent(getActivity().getApplicationContext(), mediaId));
            }
        }
    };

    private final BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleSelectionServiceResponse(intent);
        }
    };

    protected abstract void refresh();

    /**
     * Subclasses can override this to read the broadcast's intent; the default ignores it.
     */
    protected void handleSelectionServiceResponse(Intent intent) {
        refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must be a ViewGroup. The banner is added last, so it is drawn over the
        // content, and its bottom gravity takes effect when the root is a FrameLayout.
        catfishView = (CatfishView) getActivity().getLayoutInflater().inflate(R.layout.details_catfish, (ViewGroup) view, false);
        ((ViewGroup) view).addView(catfishView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("ADD_SELECTION_SERVICE_SUCCESS");
        filter.addAction("REMOVE_SELECTION_SERVICE_SUCCESS");
        // Paired with onPause, so broadcasts sent while the fragment is paused are not received
        // and do not trigger refresh.
        getActivity().registerReceiver(selectionReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(selectionReceiver);
    }
}
