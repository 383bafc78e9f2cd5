/*
 * Lists the user's profiles fetched from the back end and lets the user pick one. The factory
 * stores the template arguments in a Bundle and onCreate reads them back. onActivityCreated sets
 * the title, builds the informative view controller and starts a ProfilesTask with the arguments'
 * uri. The task's callbacks switch the controller between the loading animation, the error view
 * and the main view, and hand the profiles to a new list adapter. Tapping a row starts a
 * SelectProfileTask with that row's id and, on success, opens the home screen.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Profile;
import com.calvalin.illico.mobile.provider.parser.JsonResponse;
import com.calvalin.illico.mobile.service.ProfilesTask;
import com.calvalin.illico.mobile.service.SelectProfileTask;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.adapter.UserProfilesFragmentListAdapter;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.ui.view.InformativeViewsController;
import com.calvalin.illico.mobile.ui.view.OnRefreshButtonClickListener;

import java.lang.reflect.Type;
import java.util.List;

public class UserProfilesFragment extends Fragment {

    private View mMainView;
    /**
     * Inflated once in onCreateView and attached to the list on the first profile update.
     */
    private View mListViewFooter;
    private ListView mListView;
    /**
     * Created in onActivityCreated and used by the task callbacks, so the task must not start
     * before it exists.
     */
    private InformativeViewsController viewController;

    private TemplateLoaderArgs mTemplateLoaderArgs;


    public static UserProfilesFragment newFragment(TemplateLoaderArgs templateLoaderArgs) {
        UserProfilesFragment fragment = new UserProfilesFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putParcelable("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTemplateLoaderArgs = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER_ARGS");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.user_profiles_fragment, container, false);
        mMainView = fragmentView.findViewById(R.id.main_layout);

        mListView = (ListView) fragmentView.findViewById(R.id.user_profiles_listview);
        // Inflated without a parent; addFooterView attaches it to the list later.
        mListViewFooter = View.inflate(getContext(), R.layout.user_profiles_list_footer, null);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBarHelper.setTitle(getActivity(), mTemplateLoaderArgs.title);

        // The refresh listener field is set when the fragment is constructed, so it is already
        // non-null here; a refresh tap reruns initCallBackend.
        viewController = new InformativeViewsController(getView(), R.id.main_layout, refreshButtonClickListener);

        initCallBackend();
    }


    /**
     * Call back-end to get list of elements and if the callback is successful then
     * update the fragment with the new data.
     * if the error already exists it will be managed by the <b>refreshButtonClickListener</b>
     */
    public void initCallBackend() {
        // Callbacks touch the activity and views; those that need the activity do nothing once
        // the fragment is detached when the task reports back.
        new ProfilesTask(new ProfilesTask.ProfilesCallback() {
            @Override
            public void onUpdateProfiles(List<Profile> profiles) {
                if (getActivity() == null) {
                    return;
                }
                // A new adapter is built on every update, so a refresh replaces the previous list
                // contents.
                final UserProfilesFragmentListAdapter userProfilesFragmentListAdapter = new UserProfilesFragmentListAdapter(getActivity(), profiles);
                setProfilesFragmentListAdapter(userProfilesFragmentListAdapter);

            }

            @Override
            public void onSuccess() {
                viewController.displayMainView();
            }

            @Override
            public void onFail() {
                viewController.displayLoadingError(null);
            }

            @Override
            public void onStarted() {
                viewController.displayLoadingAnimation();
            }
        }, getActivity()).execute(mTemplateLoaderArgs.uri);
    }


    public void setProfilesFragmentListAdapter(final UserProfilesFragmentListAdapter userProfilesFragmentListAdapter) {
        // Called on every profile update, including after a refresh, so the footer is added only
        // the first time. It is added before setAdapter and is not selectable.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mListViewFooter, null, false);
        }
        mListView.setAdapter(userProfilesFragmentListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views, list positions match adapter positions, and the footer is
                // added as not selectable, so it does not reach this listener; the long id is
                // boxed into a Long.
                Long profileId = userProfilesFragmentListAdapter.getItemId(position);
                setCurrentProfile(profileId);
            }
        });
    }

    public void setCurrentProfile(Long profileId) {
        // Start and failure are ignored, so nothing changes on screen if the selection fails. On
        // success the app goes to the home screen unless the fragment has been detached. The id is
        // passed to the task as its decimal string.
        new SelectProfileTask(new SelectProfileTask.SelectProfileCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                NavigationHelper.navigateToHomeScreen(getActivity());
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onStarted() {
            }
        }, getActivity()).execute(profileId.toString());
    }



    /**
     * The anonymous TypeToken subclass keeps the generic type JsonResponse<List<Profile>> at
     * runtime, which Gson needs to parse a list of profiles.
     */
    public Type getJsonType() {
        return new TypeToken<JsonResponse<List<Profile>>>() {
        }.getType();
    }

    /**
     * Returns the hosting activity, so the View.inflate call in onCreateView uses the activity as
     * its context.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    public View getMainView() {
        return getView();
    }

    private OnRefreshButtonClickListener refreshButtonClickListener = new OnRefreshButtonClickListener() {
        @Override
        public void onRefreshButtonClick(View refreshButton) {
            initCallBackend();
        }
    };
}
