/*
 * Holds two trigger definitions that clear request_content rows when either the content or the
 * request_cache row they join is deleted. Each string is a separate statement under its own name,
 * so both must be executed.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class DeleteRequestContentTrigger {

    private static final String TRIGGER_NAME_1 = "delete_request_content_1";
    /**
     * Fires once per deleted content row and removes every request_content row whose content_fk_id
     * points at it.
     */
    public static final String CREATE_TRIGGER_1 = "CREATE TRIGGER " + TRIGGER_NAME_1
            + " BEFORE DELETE ON "
            + "content"
            + " FOR EACH ROW BEGIN "
            + "DELETE FROM "
            + "request_content"
            + " WHERE " + "request_content" + "." + "content_fk_id"
            + " = old." + "_id" + ";"
            + "END";

    private static final String TRIGGER_NAME_2 = "delete_request_content_2";
    /**
     * Same cleanup keyed on request_fk_id, for each deleted request_cache row.
     */
    public static final String CREATE_TRIGGER_2 = "CREATE TRIGGER " + TRIGGER_NAME_2
            + " BEFORE DELETE ON "
            + "request_cache"
            + " FOR EACH ROW BEGIN "
            + "DELETE FROM "
            + "request_content"
            + " WHERE " + "request_content" + "." + "request_fk_id"
            + " = old." + "_id" + ";"
            + "END";

}
