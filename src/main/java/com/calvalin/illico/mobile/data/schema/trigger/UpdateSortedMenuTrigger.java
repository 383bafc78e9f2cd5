/*
 * Holds the SQL that keeps sorted_menu.total_element_count in step with menu: after any update to
 * a menu row, every sorted_menu row whose menu_id equals that row's _id takes its new count.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class UpdateSortedMenuTrigger {

    private static final String TRIGGER_NAME = "update_sorted_menu";


    // Update counter of a tab in the sorted table
    public static final String CREATE_TRIGGER = "CREATE TRIGGER " + TRIGGER_NAME
            + " AFTER UPDATE ON "
            + "menu"
            + " BEGIN UPDATE "
            + "sorted_menu"
            + " SET " + "total_element_count" + " = new." + "total_element_count"
            + " WHERE " + "sorted_menu" + "." + "menu_id"
            + " = new." + "_id" + ";"
            + "END";

}
