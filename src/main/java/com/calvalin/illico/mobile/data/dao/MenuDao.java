/*
 * Stores a menu tree in the menu table and rebuilds it from menuView. Writing walks the tree
 * depth-first: each node's link is replaced first so its row id can be stored as link_id_fk, then
 * the node is inserted, then each child gets the parent's id and is inserted the same way. Reading
 * loads one node by menu_id and recursively fills its children by parent_menu_id_fk.
 * insertSortedMenu copies top-level menus into sorted_menu, which clear() empties along with menu.
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvalin.illico.mobile.business.Menu;
import com.calvalin.illico.mobile.data.cursorreader.MenuCursorReader;

import java.util.ArrayList;
import java.util.List;

public class MenuDao extends Dao<Menu> {
	private static final long ROOT_MENU_ID = 1;

	private LinkDao linkDao = new LinkDao();

	@Override
	public void insertOrUpdate(Menu element) {
		super.insertOrUpdate(element);		
	}

	@Override
	public void insert(Menu menu) {
		if ( menu.getLink() != null ) {
			// Must run before super.insert, since getValues reads the link's id for link_id_fk.
			menu.getLink().setId(linkDao.replace(menu.getLink())); 		
		}
		super.insert(menu);
		for (Menu subMenu : menu.getSubmenus()){
			// Set before the recursive call so the child's parent_menu_id_fk points at this menu.
			subMenu.setParentMenuId(menu.getId());
			insert(subMenu);
		}
		
	}	

	@Override
	public int clear(){
		mDb.delete("sorted_menu", null, null);
		return super.clear();
	}

	public Menu getEntity(long menuIdValue){
		Menu returnMenu = null;
		Cursor cursor = null;
		try{
			QueryBuilder queryBuilder = new QueryBuilder(getViewName());
			// The order string also carries LIMIT 1, asking for the single matching row with the
			// lowest _id.
			cursor = queryBuilder.where("menu_id=?", menuIdValue)
				.orderBy("_id ASC LIMIT 1")
				.query();
			if (cursor != null) {
				if (cursor.moveToFirst()){
					returnMenu = convertToObject(cursor);
					returnMenu.setSubmenus(getSubMenus(returnMenu.getId()));
				}
			}
		} catch (Exception e) {
			// Any failure is logged and null is returned, the same result as when no menu matches.
			Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return returnMenu;
	}

	public Menu getMenu(){
		return getEntity(ROOT_MENU_ID);
	}

	private List<Menu> getSubMenus(long parent_menu_id) {
		List<Menu> returnMenus = new ArrayList<Menu>();
		Cursor cursor = null;
		try{
			QueryBuilder queryBuilder = new QueryBuilder(getViewName());
			cursor = queryBuilder.where("parent_menu_id_fk = ?",parent_menu_id).query();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					returnMenus.add(convertToObject(cursor));
				}
			}
			// Children are loaded recursively while this level's cursor is still open; it is
			// closed only after the whole subtree is built.
			for (Menu subMenu : returnMenus){
				subMenu.setSubmenus(getSubMenus(subMenu.getId()));
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
		} finally {
			if (cursor != null)
				cursor.close();		
		}
		return returnMenus;
	}

	@Override
	protected ContentValues getValues(Menu menu) {
		ContentValues values = new ContentValues();
		if (menu.getId() == null) {
			throw new IllegalArgumentException("id element cannot be null");
		}
		values.put("_id", menu.getId());
		values.put("label", menu.getLabel());
		values.put("menu_order", menu.getSortOrder());
		values.put("image", menu.getImage());
		values.put("counter_active", menu.getCounterActive());
		// With the counter off, the stored count is forced to 0 whatever the entity holds.
		if (menu.getCounterActive()) {
			values.put("total_element_count",
					menu.getTotalElementCount());
		} else {
			values.put("total_element_count", 0);
		}		
		if (menu.getLink() != null) {
			values.put("link_id_fk", menu.getLink().getId());
		}
		values.put("parent_menu_id_fk", menu.getParentMenuId());
		return values;
	}	

	@Override
	protected String getTableName(){
		return "menu";
	}

	@Override
	protected String getViewName(){
		return "menuView";
	}
	
	public Menu convertToObject(Cursor cursor) {
		if (cursor == null) 
			throw new IllegalArgumentException("cursor cannot be null");
	
		Menu object = new Menu();
		object.setId(MenuCursorReader.getMenuId(cursor));
		object.setParentMenuId(MenuCursorReader.getParentMenuId(cursor));
		object.setLabel(MenuCursorReader.getLabel(cursor));
		object.setLink(MenuCursorReader.getLink(cursor));
		object.setImage(MenuCursorReader.getImage(cursor));
		object.setCounterActive(MenuCursorReader.getCounterActive(cursor));
		object.setTotalElementCount(MenuCursorReader.getTotalElementCount(cursor));		
		return object;
	}
	
	public void insertSortedMenu(Context context) {
		// Copies only root menus, those with a null parent, in menu_order, tagging each one with
		// menu_type 1.
		mDb.execSQL("insert into sorted_menu(menu_id, label, image, link_id_fk, menu_type) "+
				"select _id, label, image, link_id_fk, 1 from menu "+
				"where parent_menu_id_fk is null order by menu_order");
	}	
}
