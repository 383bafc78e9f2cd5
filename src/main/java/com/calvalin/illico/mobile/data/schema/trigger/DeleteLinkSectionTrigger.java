/*
 * Holds the SQL for a trigger that, before each section row is deleted, deletes the link row whose
 * _id equals that section row's link_id_fk.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class DeleteLinkSectionTrigger {

    private static final String TRIGGER_NAME = "delete_section_link";

    public static final String CREATE_TRIGGER = "CREATE TRIGGER " + TRIGGER_NAME
            + " BEFORE DELETE ON "
            + "section"
            + " FOR EACH ROW BEGIN "
            + "DELETE FROM "
            + "link"
            + " WHERE " + "link" + "." + "_id"
            + " = old." + "link_id_fk" + ";"
            + "END";

}
