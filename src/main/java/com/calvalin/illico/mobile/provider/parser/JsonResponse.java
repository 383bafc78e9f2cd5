/*
 * Generic envelope for the API's JSON responses. The head carries errors and metadata, and the
 * body carries the typed main entity plus sibling links.
 */
package com.calvalin.illico.mobile.provider.parser;

import com.google.gson.annotations.SerializedName;
import com.calvalin.illico.mobile.business.Link;

import java.util.List;

public class JsonResponse<Entity> {

    private JsonHeader head;
    private JsonBody<Entity> body;

    public JsonResponse() {
    }

    /**
     * A missing head yields a placeholder error, just as JsonHeader.getError does for a missing
     * error.
     */
    public JsonError getError() {
        return head != null ? head.getError() : new JsonError();
    }

    public JsonHeader getHeader() {
        return head != null ? head : new JsonHeader();
    }

    public JsonBody<Entity> getBody() {
        return body;
    }

    /**
     * Unlike the header getters this has no fallback, so the body must be present.
     */
    public Entity getEntity() {
        return body.getEntity();
    }

    public static class JsonBody<Entity> {

        /**
         * The entity is read from the JSON key main.
         */
        @SerializedName("main")
        private Entity entity;

        private List<Link> siblings;

        public JsonBody() {
        }

        public Entity getEntity() {
            return entity;
        }

        public List<Link> getSiblings() {
            return siblings;
        }
    }
}
