/*
 * Defines a film as a Media whose object type is FILM, adding nothing else.
 */
package com.calvalin.illico.mobile.business.media;

public class Film extends Media {

    public Film() {
        super(ObjectType.FILM);
    }

}
