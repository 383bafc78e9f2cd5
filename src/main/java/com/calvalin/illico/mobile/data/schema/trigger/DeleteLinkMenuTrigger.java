/*
 * Holds the SQL for a trigger that, before each menu row is deleted, deletes the link row whose
 * _id equals that menu row's link_id_fk.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class DeleteLinkMenuTrigger {

    private static final String TRIGGER_NAME = "delete_menu_link";

    public static final String CREATE_TRIGGER = "CREATE TRIGGER " + TRIGGER_NAME
            + " BEFORE DELETE ON "
            + "menu"
            + " FOR EACH ROW BEGIN "
            + "DELETE FROM "
            + "link"
            + " WHERE " + "link" + "." + "_id"
            + " = old." + "link_id_fk" + ";"
            + "END";

}
