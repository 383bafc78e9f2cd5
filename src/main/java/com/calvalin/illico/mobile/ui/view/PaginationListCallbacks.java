package com.calvalin.illico.mobile.ui.view;

/**
 * Interface used to provide ListView elements with elements in order to implement their pagination state, i.e. to indicate whether there is more data to load. This information is
 * given to the element using the {@link PaginationListCallbacks#setLoaderPaginationNext(boolean)} method. Also, the element needs to notify its parent when the user hits the
 * bottom of the list; this is done using {@link PaginationListCallbacks#setOnPaginationListListener(OnPaginationListListener)}.
 * 
 */
public interface PaginationListCallbacks {

    /**
     * Tells the ListView whether there is more data to load.
     * 
     * @param hasMoreData
     *            Whether more data can be loaded.
     */
    void setLoaderPaginationNext(boolean hasMoreData);

    /**
     * Tells the ListView which {@link OnPaginationListListener} to choose when the user reaches the bottom of its list.
     * 
     * @param paginationListListener
     *            The pagination list listener.
     */
    void setOnPaginationListListener(OnPaginationListListener paginationListListener);

}
