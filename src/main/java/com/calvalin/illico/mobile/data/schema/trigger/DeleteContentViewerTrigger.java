/*
 * Holds the SQL for a row-level trigger: before a content row is deleted, the viewerTable row with
 * the same _id is deleted as well, keeping both tables in step.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class DeleteContentViewerTrigger {

    private static final String TRIGGER_NAME = "delete_content_viewer";

    public static final String CREATE_TRIGGER = "CREATE TRIGGER " + TRIGGER_NAME
            + " BEFORE DELETE ON "
            + "content"
            + " FOR EACH ROW BEGIN "
            + "DELETE FROM "
            + "viewerTable"
            + " WHERE " + "viewerTable" + "." + "_id"
            + " = old." + "_id" + ";"
            + "END";

}
