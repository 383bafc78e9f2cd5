/*
 * Header of a JsonResponse, filled by Gson, holding an optional error, the total and returned
 * element counts, and user info.
 */
package com.calvalin.illico.mobile.provider.parser;

import com.calvalin.illico.mobile.business.UserInfo;

public class JsonHeader {

    private JsonError error;
    private Number totalElementCount;
    private Number returnedElementCount;
    private UserInfo userInfo;

    public JsonHeader() {
    }

    public Number getTotalElementCount() {
        return totalElementCount;
    }

    public Number getReturnedElementCount() {
        return returnedElementCount;
    }

    public boolean hasErrors() {
        return error != null;
    }

    /**
     * Returns a placeholder JsonError when none was sent, so code and message can be read without
     * null checks; hasErrors tells the two cases apart.
     */
    public JsonError getError() {
        return error != null ? error : new JsonError();
    }

    public UserInfo getUserInfo(){
        return userInfo;
    }
}
