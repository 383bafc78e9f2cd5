package com.velsadex.persistance;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
    	public static final int no_internet_connexion = 0x7f0800a9;
    }
}
