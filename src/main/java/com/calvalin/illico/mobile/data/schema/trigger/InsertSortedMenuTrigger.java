/*
 * Holds the SQL that expands sorted_menu: inserting a row there also inserts, in menu_order order,
 * a copy of every menu row whose parent_menu_id_fk equals the new row's menu_id.
 */
package com.calvalin.illico.mobile.data.schema.trigger;

public class InsertSortedMenuTrigger {

    private static final String TRIGGER_NAME = "insert_sorted_menu";

    /**
     * Each copied row's menu._id lands in menu_id, and its menu_type becomes the inserted row's
     * menu_type plus one. For example, inserting menu_id 5 with menu_type 0 copies the children of
     * menu 5 with menu_type 1. Whether those copies fire this trigger again depends on the
     * database's recursive-trigger setting.
     */
    public static final String CREATE_TRIGGER = "CREATE TRIGGER " + TRIGGER_NAME
            + " AFTER INSERT ON "
            + "sorted_menu"
            + " BEGIN INSERT INTO "
            + "sorted_menu"
            + "(" + "menu_id"
            + ", " + "label"
            + ", " + "image"
            + ", " + "link_id_fk"
            + ", " + "parent_menu_id_fk"
            + ", " + "menu_type"
            + ", " + "counter_active"
            + ", " + "total_element_count"
            + ") SELECT " + "_id"
            + ", " + "label"
            + ", " + "image"
            + ", " + "link_id_fk"
            + ", " + "parent_menu_id_fk"
            + ", new." + "menu_type" + " + 1 "
            + ", " + "counter_active"
            + "," + "total_element_count"
            + " FROM " + "menu"
            + " WHERE " + "menu" + "." + "parent_menu_id_fk"
            + " = new." + "menu_id" + " order by " + "menu_order" + ";"
            + "END";

}
