/*
 * Checks the URLs that IllicoUrl.IllicoUrlBuilder builds from a base path that may already carry a
 * query. Each setter adds a parameter or a criteria id with ? or &, and empty values are left out.
 * The two pagination setters append the cache's pagination parameter with the value NEXT or ALL.
 */
package com.calvalin.illico.mobile.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The request URLs of the catalogues: filter parameters, search criteria and the cache's
 * pagination parameter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IllicoUrlTest {

    /**
     * The pagination parameter's full name is spelled out here, so a change to the key fails these
     * tests.
     */
    private static final String PAGINATION = "com.zenbefen.provider.interceptor.cache.pagination";

    @Test
    public void filterParametersJoinTheQueryAndEmptyOnesAreLeftOut() {
        assertEquals("/contents?type=FILM&range=L",
                new IllicoUrl.IllicoUrlBuilder("/contents?type=FILM").setRange("L").setLanguage("").build().getUrl());
    }

    @Test
    public void paginationStartsTheQueryOrFollowsTheParametersWithoutADoubleAmpersand() {
        // With no query in the base path, the pagination parameter opens the query with ?.
        assertEquals("/selections?" + PAGINATION + "=NEXT",
                new IllicoUrl.IllicoUrlBuilder("/selections").setPaginationNextQueryStringParameter().build().getUrl());
        assertEquals("/contents?type=FILM&sort=A_TO_Z&" + PAGINATION + "=ALL",
                new IllicoUrl.IllicoUrlBuilder("/contents?type=FILM").setSorting("A_TO_Z").setPaginationAllQueryStringParameter()
                        .build().getUrl());
        // The empty language adds nothing, and pagination still joins the query with a single &.
        assertEquals("/contents?type=FILM&" + PAGINATION + "=ALL",
                new IllicoUrl.IllicoUrlBuilder("/contents?type=FILM").setLanguage("").setPaginationAllQueryStringParameter()
                        .build().getUrl());
    }

    @Test
    public void searchFiltersBecomeCriteriaIds() {
        String url = new IllicoUrl.IllicoUrlBuilder("/search/vod?keywords=nord").setLanguageSOLR("EN").setSortingSOLR("MOST_RECENT")
                .setExcludeUnavailableContentSOLR(true).build().getUrl();
        // Each of the three search settings adds its own criteria parameter after the keywords.
        assertEquals("/search/vod?keywords=nord&criteria=7&criteria=60&criteria=55", url);
        // With ALL languages, PRODUCTION_YEAR sorting and no exclusion, only one criteria
        // parameter remains.
        assertEquals("/search/vod?keywords=nord&criteria=62", new IllicoUrl.IllicoUrlBuilder("/search/vod?keywords=nord")
                .setLanguageSOLR("ALL").setSortingSOLR("PRODUCTION_YEAR").setExcludeUnavailableContentSOLR(false).build().getUrl());
    }
}
