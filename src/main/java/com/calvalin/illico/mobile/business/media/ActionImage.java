package com.calvalin.illico.mobile.business.media;

/**
 * An image with a title and a link, shown among the contents of a list.
 */
public class ActionImage extends Content {

    private String title;

    public ActionImage() {
        // The type is fixed here, so every ActionImage reports ACTIONIMAGE to Content.
        super(ObjectType.ACTIONIMAGE);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
