/*
 * Holds the SQL that copies a menu row's label and image into each sorted_menu row whose menu_id
 * matches, after any update to menu. It fires on the same updates as update_sorted_menu.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class UpdateSortedMenuTriggerProfile {

    private static final String TRIGGER_NAME = "update_sorted_menu_profile";


    // Update label and image of a tab in the sorted table
    public static final String CREATE_TRIGGER = "CREATE TRIGGER " + TRIGGER_NAME
            + " AFTER UPDATE ON "
            + "menu"
            + " BEGIN UPDATE "
            + "sorted_menu"
            + " SET " + "label" + " = new." + "label"
            + " , " + "image" + " = new." + "image"
            + " WHERE " + "sorted_menu" + "." + "menu_id"
            + " = new." + "_id" + ";"
            + "END";

}
