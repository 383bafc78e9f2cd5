/*
 * Shows a loadable section as a vertical layout that swaps between a main view supplied by a
 * subclass and an informative panel. The panel carries a loading animation, an error, or an empty
 * or sign-in message. Each constructor runs init, which adds the panel, then an optional title,
 * then the main view through initMainView; some constructors also append a show-all button last.
 * Loader progress arrives through the LoadingCallbacks from getLoadingProgressCallback, and each
 * callback leaves exactly one of the main view and the panel visible.
 */
package com.calvalin.illico.mobile.ui.view;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.prefs.PreferencesHelper;
import com.calvalin.illico.mobile.ui.TiledBackgroundHelper;
import com.calvalin.illico.mobile.ui.activity.HomeActivity;
import com.calvalin.illico.mobile.ui.fragment.MySelectionsTemplateFragment;
import com.calvalin.illico.mobile.ui.fragment.SimpleGridTemplateFragment;
import com.calvalin.illico.mobile.ui.loader.LoadingCallbacks;
import com.calvalin.illico.mobile.ui.navigation.NavigationHelper;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;

/**
 * Subclasses build their main view in initMainView, which runs inside this class's constructor,
 * before the subclass's own field initializers and constructor body run; getMainView must return
 * that view, since every display switch sets its visibility.
 */
public abstract class CursorLoadingView extends LinearLayout implements SectionView {

    /**
     * Tag a section can set on itself so its show-all button knows where to navigate; when built
     * with only a download URL, it carries a null link.
     */
    public static class SectionViewTag {
        private final String downloadUrl;
        private final Link link;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public Link getLink() {
            return link;
        }

        public SectionViewTag(String contentDownloadUrl) {
            downloadUrl = contentDownloadUrl;
            link = null;
        }

        public SectionViewTag(String contentDownloadUrl, String title, String uri, Link.Template template,
                String analyticPageValue) {
            downloadUrl = contentDownloadUrl;
            link = new Link(template, title, uri, analyticPageValue, null);
        }
    }

    private InformativeView informativeLayout;
    protected boolean requiresLogin = false;
    protected boolean displayFilters = false;

    public CursorLoadingView(Context context, String title, boolean useAlternateColorForTitle, boolean showAll) {
        super(context);
        init(context, title, useAlternateColorForTitle);
        // The show-all button made by this path is added after the main view, and its click reads
        // the section's tag as a SectionViewTag.
        if (showAll) {
            initShowAllButton();
        }
    }

    /**
     * The flags are stored before init so that a subclass's initMainView can already read them.
     */
    public CursorLoadingView(Context context, boolean requiresLogin, boolean displayFilters) {
        super(context);
        this.requiresLogin = requiresLogin;
        this.displayFilters = displayFilters;
        init(context, null, false);
    }

    /**
     * Unlike the title constructor, the show-all button here navigates to the link captured at
     * construction and ignores the view's tag.
     */
    public CursorLoadingView(Context context, boolean requiresLogin, boolean displayFilters, boolean showAll, final Link link) {
        super(context);
        this.requiresLogin = requiresLogin;
        this.displayFilters = displayFilters;
        init(context, null, false);
        if (showAll) {
            initShowAllButton(link);
        }
    }

    public CursorLoadingView(Context context) {
        this(context, null);
    }

    public CursorLoadingView(Context context, String title) {
        this(context, title, false, false);
    }

    /**
     * This order fixes the child order: informative panel first, then the title, then the main
     * view, so any show-all button added afterwards ends up last.
     */
    private void init(Context context, String title, boolean useAlternateColorForTitle) {
        setOrientation(VERTICAL);
        initInformativeViews(context);
        initTitle(context, title, useAlternateColorForTitle);
        initMainView(context);
    }

    /**
     * Only a non-empty title adds a bar, shown upper-cased; the bar's own show-all button is
     * hidden because the constructors add a separate one below the main view.
     */
    protected void initTitle(Context context, String title, boolean useAlternateColorForTitle) {
        if (!TextUtils.isEmpty(title)) {
            View topView = View.inflate(context, R.layout.title, null);
            TextView titleView = (TextView) topView.findViewById(R.id.title_text);
            titleView.setText(title.toUpperCase());
            if (useAlternateColorForTitle) {
                titleView.setTextColor(getResources().getColor(R.color.light_gray));
            }
            ((Button)topView.findViewById(R.id.title_show_all_button)).setVisibility(View.GONE);
            addView(topView);
            TiledBackgroundHelper.fixBackgroundRepeat(topView);
        }
    }

    /**
     * Before any click, the section must have set its own tag to a SectionViewTag built with a
     * link; the click copies that tag onto the button, casts it and navigates to its link.
     */
    private void initShowAllButton() {
        Button showAllbutton = (Button) View.inflate(getContext(), R.layout.button_show_all, null);
        if (showAllbutton != null) {
            showAllbutton.setVisibility(View.VISIBLE);
            showAllbutton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button takes the tag of this view, which holds the section link
                    v.setTag(getTag());
                    SectionViewTag tag = (SectionViewTag) v.getTag();
                    NavigationHelper.navigateTo(getContext(), new TemplateLoaderArgs(tag.getLink()));
                }
            });
            addView(showAllbutton);
        }
    }

    private void initShowAllButton(final Link link) {
        Button showAllbutton = (Button) View.inflate(getContext(), R.layout.button_show_all, null);
        if (showAllbutton != null) {
            showAllbutton.setVisibility(View.VISIBLE);
            showAllbutton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.navigateTo(getContext(), new TemplateLoaderArgs(link));
                }
            });
            addView(showAllbutton);
        }
    }

    public void setOnRefreshButtonClickListener(OnRefreshButtonClickListener freshListener) {
        informativeLayout.setOnRefreshButtonClickListener(freshListener);
    }
    
    public void setOnButtonClickListener(OnRefreshButtonClickListener freshListener, OnBackHomeClickListener backHomeListener) {
        informativeLayout.setOnRefreshButtonClickListener(freshListener);
        informativeLayout.setBackHomeButtonClickListener(backHomeListener);
    }

    /**
     * Gives subclasses a chance to init everything they need, including the main view that will contain the displayed list.
     * */
    protected abstract void initMainView(Context context);

    /**
     * The inflated layout's root has to be an InformativeView for this cast; it is the first child
     * and is hidden whenever the main view is shown.
     */
    private void initInformativeViews(Context context) {
        informativeLayout = (InformativeView) View.inflate(context, R.layout.informative_views, null);
        // Add the informative layout
        addView(informativeLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void hideMainView() {
        setVisibilities(false);
    }

    private void showMainView() {
        setVisibilities(true);
    }

    /**
     * Keeps the two children mutually exclusive: true shows the main view and hides the panel,
     * false does the reverse.
     */
    private void setVisibilities(boolean showMain) {
        getMainView().setVisibility(showMain ? VISIBLE : GONE);
        informativeLayout.setVisibility(showMain ? GONE : VISIBLE);
    }

    protected void displayLoadingAnimation() {
        hideMainView();
        informativeLayout.displayLoadingAnimation();
    }

    protected void displayLoadingError() {
        hideMainView();
        informativeLayout.displayLoadingError();
    }

    protected void displayMainView() {
        showMainView();
    }

    /**
     * The sign-in message wins only when this section needs sign-in and the user is not
     * authenticated; otherwise the empty message is shown.
     */
    private void handleEmptyCursor() {
        if (requiresLogin && !PreferencesHelper.isAuthenticated(getContext())) {
            displayRequiresLoginMessage();
        } else {
            displayEmptyCursorMessage();
        }
    }

    /**
     * The wording depends on the fragment a HomeActivity host is showing: a
     * SimpleGridTemplateFragment gets the resume-viewing text and a MySelectionsTemplateFragment
     * the my-selections text; any other fragment, or a context that is not a HomeActivity, gets
     * the generic empty text.
     */
    private void displayEmptyCursorMessage() {
        hideMainView();
        // Handle empty Resume Viewing
        if (getContext() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getContext();
            Fragment currentFragment = homeActivity.getCurrentFragment();
            if (currentFragment instanceof SimpleGridTemplateFragment) {
                informativeLayout.displayMessage(R.string.empty_resume_viewing);
                // Handle empty My Selections
            } else if (currentFragment instanceof MySelectionsTemplateFragment) {
                informativeLayout.displayMessage(R.string.empty_my_selections);
            } else {
                informativeLayout.displayMessage(R.string.empty_result);
            }
        } else {
            informativeLayout.displayMessage(R.string.empty_result);
        }
    }

    public void displayRequiresLoginMessage() {
        hideMainView();
        informativeLayout.displayMessage(R.string.requires_authentication);
    }

    @Override
    public LoadingCallbacks getLoadingProgressCallback() {
        return loadingProgressCallbacks;
    }

    /**
     * Completion and cancellation are handled alike: a cursor with, say, three rows shows the main
     * view, while a null cursor or one with zero rows goes to handleEmptyCursor.
     */
    LoadingCallbacks loadingProgressCallbacks = new LoadingCallbacks() {
        @Override
        public void onStarted() {
            displayLoadingAnimation();
        }

        @Override
        public void onCompleted(Cursor cursor) {
            if (cursor != null && cursor.getCount() != 0) {
                displayMainView();
            } else {
                handleEmptyCursor();
            }
        }

        @Override
        public void onCanceled(Cursor cursor) {
            if (cursor != null && cursor.getCount() != 0) {
                displayMainView();
            } else {
                handleEmptyCursor();
            }
        }

        @Override
        public void onFailed(Exception exception) {
            displayLoadingError();
        }
    };

    /**
     * Only changes how the next empty result is shown; the current display is not redrawn.
     */
    public void setRequiresLogin(boolean requiresLogin){
        this.requiresLogin = requiresLogin;
    }

    public abstract View getMainView();

}
