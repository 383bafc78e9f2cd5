/*
 * Packs a link's template, title, URI, analytics page view value and login flag into a Parcelable
 * so they can be passed between Android components. Every constructor except the Parcel one ends
 * in the five-argument constructor, which checks the arguments. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.calvalin.illico.mobile.ui.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvalin.illico.mobile.business.Link;

public class TemplateLoaderArgs implements Parcelable {

    public final Link.Template template;
    public final String title;
    public final String uri;
    public  final String analyticsPageView;
    public final Boolean requiresLogin;

    public TemplateLoaderArgs(Link link) {
        this(link.getTemplate(), link.getTitle(), link.getUri(), link.isRequiresLogin(), link.getAnalyticPageValue());
    }

    public TemplateLoaderArgs(Link.Template template, String title, String uri, Boolean requiresLogin) {
        // Without a page view value, the analytics field becomes the empty string.
        this(template, title, uri, requiresLogin, "");
    }

    public TemplateLoaderArgs(Link.Template template, String title, String uri, Boolean requiresLogin, String detailViewPagerStartAnalyticPageView) {
        // A null template, or a null or empty uri, is rejected. Title, page view and login flag
        // are taken as given.
        if (template == null || TextUtils.isEmpty(uri))
            throw new IllegalArgumentException("template or uri cannot be null");

        this.template = template;
        this.title = title;
        this.uri = uri;
        this.analyticsPageView =detailViewPagerStartAnalyticPageView;
        this.requiresLogin = requiresLogin;
    }

    public TemplateLoaderArgs(Parcel in) {
        this.template = (Link.Template) in.readSerializable();

        // The array is sized to match the four strings written in writeToParcel. The read order
        // must stay title, uri, page view, login flag.
        String[] stringArray = new String[4];
        in.readStringArray(stringArray);
        this.title = stringArray[0];
        this.uri = stringArray[1];
        this.analyticsPageView = stringArray[2];
        // The flag comes back from its string form, so "true" in any letter case restores true and
        // anything else gives false.
        this.requiresLogin = Boolean.parseBoolean(stringArray[3]);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(template);
        parcel.writeStringArray(new String[]{title, uri, analyticsPageView, requiresLogin.toString()});
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public TemplateLoaderArgs createFromParcel(Parcel parcel) {
            return new TemplateLoaderArgs(parcel);
        }

        @Override
        public TemplateLoaderArgs[] newArray(int i) {
            return new TemplateLoaderArgs[i];
        }
    };
}
