/*
 * Shows a web page in a WebView whose setup depends on the template in the fragment arguments.
 * onCreateView resolves the URL and, for RELATIVE_URL and PVR, copies stored cookies into the
 * WebView cookie manager. It then enables JavaScript and DOM storage, registers a JavaScript
 * bridge and loads the page. The host of that URL is kept, so later link taps on the same host
 * stay in the view and others open in an external app. For PVR the fragment also installs its own
 * action bar menu and answers the page's init call through the bridge. It also sends a wake-up
 * call to the page when it resumes after a pause. onDestroy detaches and destroys the WebView,
 * after which canGoBack and goBack do nothing.
 */
package com.calvalin.illico.mobile.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvalin.illico.mobile.IllicoConfiguration;
import com.calvalin.illico.mobile.R;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.service.EnpJavascriptInterface;
import com.calvalin.illico.mobile.tagmanager.TagManagerEventHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarHelper;
import com.calvalin.illico.mobile.ui.actionbar.ActionBarMenuHelper;
import com.calvalin.illico.mobile.ui.activity.EnpActivity;
import com.calvalin.illico.mobile.ui.activity.navigationdrawer.NavigationDrawerActivity;
import com.calvalin.illico.mobile.ui.navigation.TemplateLoaderArgs;
import com.calvalin.illico.mobile.util.PersistentCookieStore;

import java.net.HttpCookie;
import java.util.List;
import java.util.Locale;

public class WebViewTemplateFragment extends Fragment {

    /**
     * Bundle key for the flag that selects the PVR list page instead of the guide page.
     */
    private static String EXTRA_ENP_PVR_LIST_FLAG = "EXTRA_ENP_PVR_LIST_FLAG";

    private TemplateLoaderArgs args;
    private WebView webView;
    private boolean isEnpPvrList;
    /**
     * Set in onPause and cleared in onResume only for PVR, where it triggers the wake-up call.
     */
    private boolean isFragmentWentToBackground = false;
    /**
     * Host of the loaded URL, or null when it has none, such as for an empty URL; a null host
     * makes every intercepted link open externally.
     */
    private String pageHost;

    public static WebViewTemplateFragment newFragment(TemplateLoaderArgs templateLoaderArgs, boolean isEnpPVL) {
        WebViewTemplateFragment fragment = new WebViewTemplateFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TEMPLATE_LOADER_ARGS", templateLoaderArgs);
        // onCreateView reads both values back; the template args are read again in
        // onActivityCreated and onCreateOptionsMenu.
        args.putBoolean(EXTRA_ENP_PVR_LIST_FLAG, isEnpPVL);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Portrait is the default; the switch below unlocks rotation for RELATIVE_URL, and for PVR
        // unless it is the list page.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View fragmentView = inflater.inflate(R.layout.browser, container, false);
        args = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER_ARGS");
        isEnpPvrList = getArguments().getBoolean(EXTRA_ENP_PVR_LIST_FLAG);
        String htmlUrl = args.uri;


        // -- manage specificity on during/after web view init
        switch (args.template) {
            case RELATIVE_URL:
            case PVR:
                if (!isEnpPvrList) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                // An empty relative uri is left empty, so no full URL is built from it.
                if (!htmlUrl.isEmpty()) {
                    htmlUrl = IllicoConfiguration.getInstance().getFullUrl(htmlUrl);
                }
                // For PVR the URL from the arguments is replaced, not combined: with the list flag
                // set and a default locale of fr_CA, the result is the configured PVR path plus
                // ?lang=fr_CA.
                if (args.template == Link.Template.PVR) {
                    if (isEnpPvrList) {
                        htmlUrl = IllicoConfiguration.getInstance().getEnpPvrPath();
                    } else {
                        htmlUrl = IllicoConfiguration.getInstance().getEnpEpgPath();
                    }
                    htmlUrl += "?lang=" + Locale.getDefault();
                }
                List<HttpCookie> cookies = PersistentCookieStore.getInstance(getActivity()).getCookies();
                if (cookies != null) {
                    CookieSyncManager.createInstance(getActivity());
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Existing WebView cookies are cleared first, so after the loop only the
                    // stored cookies remain.
                    cookieManager.removeAllCookie();
                    cookieManager.setAcceptCookie(true);
                    for (HttpCookie cookie : cookies) {
                        // Each cookie is written against the final page URL, with its domain and
                        // path appended as attributes.
                        String cookieValue = cookie.toString();
                        cookieValue += "; domain=" + cookie.getDomain();
                        cookieValue += "; path=" + cookie.getPath();
                        cookieManager.setCookie(htmlUrl, cookieValue);
                    }
                    CookieSyncManager.getInstance().sync();
                }

                if (args.template == Link.Template.PVR) {
                    setHasOptionsMenu(true);
                    if (getActivity() instanceof EnpActivity)
                        ((NavigationDrawerActivity) getActivity()).setRightDrawerLockMode(0);
                }
                break;
        }


        webView = (WebView) fragmentView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Only RELATIVE_URL and PVR pages get the custom client; other templates keep the
        // WebView's default handling of link taps.
        if (attachWebViewClient()) {
            webView.setWebViewClient(webviewClient);
            webView.setWebChromeClient(new WebChromeClient() {
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    cm.message();
                    cm.messageLevel();
                    return super.onConsoleMessage(cm);
                }
            });
        }
        if (useTransparentBackground())
            webView.setBackgroundColor(0x00000000);

        // The page calls this object under the out bridge name, and replies go to the page
        // function under the in bridge name.
        EnpJavascriptInterface strategy = new EnpJavascriptInterface(getActivity(), new EnpJavascriptInterface.EnpJavascriptCallback() {
            @Override
            public void initCalled(final String m) {
                // Bridge methods are called on a WebView background thread, so the reply is posted
                // to the view's thread before loadUrl.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // m is inserted as raw script text as the third argument, after 'init' and
                        // an object holding the client model version.
                        webView.loadUrl("javascript:" + IllicoConfiguration.getInstance().getEnpJsBridgeNameIn() + "('init',{clientModelVersion:" + IllicoConfiguration.getInstance().getVersion() + "}," + m + ")");
                    }
                });
            }
        });

        String jsNameIn = IllicoConfiguration.getInstance().getEnpJsBridgeNameOut();
        webView.addJavascriptInterface(strategy, jsNameIn);
        if ( args.template != Link.Template.PVR ) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        // Parsed from the final URL, after the PVR replacement, so it matches the page actually
        // loaded.
        pageHost = Uri.parse(htmlUrl).getHost();
        webView.loadUrl(htmlUrl);

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        args = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER_ARGS");
        // Only PVR replaces the activity's menu with its own; other templates leave the menu as it
        // is.
        if (args.template == Link.Template.PVR) {
            menu.clear();
            ActionBarMenuHelper.onCreateOptionsMenu(getActivity(), menu, R.menu.menu_enp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_enp_menu) {
            if (getActivity() instanceof NavigationDrawerActivity) {
                View rightDrawer = ((NavigationDrawerActivity)getActivity()).drawerLayout.findViewById(R.id.right_drawer);
                ((NavigationDrawerActivity)getActivity()).toggleDrawer(rightDrawer);
            }
        }  else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (args.template == Link.Template.PVR)
            ActionBarMenuHelper.onPrepareOptionsMenu(getActivity(), menu);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBarHelper.setTitle(getActivity(), args.title);
        args = getArguments().getParcelable("EXTRA_TEMPLATE_LOADER_ARGS");
        if (args.template == Link.Template.SETTINGS_HELP)
            ActionBarHelper.setHelpContentFragmentActionBar(getActivity());

        TagManagerEventHelper.eventOpenScreen(getActivity(), args.title);
    }


    @Override
    public void onPause() {
        // Pauses the WebView's extra processing while the fragment is not visible; onResume
        // resumes it.
        webView.onPause();
        isFragmentWentToBackground = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // resume web view timer
        webView.onResume();

        if (isFragmentWentToBackground) {
            // Only PVR pages get the appWakeUp call; for other templates the flag stays set.
            if (args.template == Link.Template.PVR) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + IllicoConfiguration.getInstance().getEnpJsBridgeNameIn() + "('appWakeUp')");
                    }
                });
                isFragmentWentToBackground = false;
            }
        }
    }



    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before destroy, so it is torn down while
            // detached from the window.
            ViewGroup parent = (ViewGroup)webView.getParent();
            if (parent != null)
                parent.removeView(webView);

            webView.removeAllViews();
            webView.destroy();
            // Cleared so that canGoBack and goBack do nothing after destruction.
            webView = null;
        }
        super.onDestroy();
    }

    private boolean attachWebViewClient() {
    	return  args.template == Link.Template.PVR || args.template == Link.Template.RELATIVE_URL;
    }

    // will use a transparent background for the help page.
    private boolean useTransparentBackground() {
        return args.template == Link.Template.SETTINGS_HELP;
    }

    private WebViewClient webviewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view != null) {
            	if (isPageHostUrl(url)) {
            	    view.loadUrl(url);
            	} else {
            	    openExternally(url);
            	}
            	return true;
            }
            return false;
        }
    };

    private boolean isPageHostUrl(String url) {
        if (url == null || pageHost == null)
            return false;
        // Scheme and host are both compared case-insensitively, so a link to the page's host
        // written in different letter case still stays in the view.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && pageHost.equalsIgnoreCase(uri.getHost());
    }

    private void openExternally(String url) {
        if (url == null || getActivity() == null)
            return;
        try {
            // Any URI is handed to the system; if no app can open it, the exception is swallowed
            // and the tap does nothing.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no application can handle this link
        }
    }


    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }


}
