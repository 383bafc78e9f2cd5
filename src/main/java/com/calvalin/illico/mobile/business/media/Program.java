/*
 * A Media of type PROGRAM that adds nothing of its own.
 */
package com.calvalin.illico.mobile.business.media;

public class Program extends Media {

    public Program() {
        super(ObjectType.PROGRAM);
    }
}
