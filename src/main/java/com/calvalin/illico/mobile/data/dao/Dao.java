/*
 * Runs the shared SQLite writes and reads for every table-specific DAO: each subclass names its
 * table, may name a view for reads, and maps an entity to ContentValues in getValues. Writes go
 * getValues, then insertOrThrow, update or replaceOrThrow, and a SQLException is logged and
 * rethrown as RuntimeException. Reads build a QueryBuilder on getViewName(). beginTransaction()
 * must be paired with endTransaction().
 */
package com.calvalin.illico.mobile.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.calvalin.illico.mobile.business.Persistable;
import com.calvalin.illico.mobile.data.DatabaseHelper;

import java.util.List;

public abstract class Dao<E extends Persistable> {	
	protected SQLiteDatabase mDb;
	public static final String DESC = "DESC";
	
	public Dao(){
		mDb =  DatabaseHelper.getInstance().getWritableDatabase();
	}
	
	/**
	 * Insert element. Throws RuntimeException if element cannot be inserted.
	 * @param element the element to be inserted
	 */
	void insert(E element){
		ContentValues values = getValues(element);
		try{
			long id = mDb.insertOrThrow(this.getTableName(), null, values);
			// The row id from insertOrThrow is written back to the element, so afterwards getId()
			// reflects the stored row.
			element.setId(id);
		}catch(SQLException e){
			Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Insert elements. Continue inserting elements even if the element cannot
	 * be inserted.
	 * @param elements elements list to be inserted
	 */
	void insert(List<E> elements){
		// Elements are tried one by one, so the list can end up partly inserted with no rollback,
		// and the caller is not told which elements failed.
		for(E element : elements){
			try{
				insert(element);
			}catch(Exception e){
				Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
			}
		}
	}
	
	/**
	 * InsertOrUpate element. Throws RuntimeException if element cannot be inserted.
	 * @param element the element to be inserted
	 */
	public void insertOrUpdate(E element){
		ContentValues values = getValues(element);
		try{
			// Three paths: no _id in the values means a plain insert with the generated id copied
			// back; an _id whose row exists means an update; an _id with no row yet means an
			// insert that keeps that id. For example, _id 42 with no row 42 takes the last path.
			Long __id__ = values.getAsLong("_id");
			if ( __id__ == null ){
				long id = mDb.insertOrThrow(this.getTableName(), null, values);
				element.setId(id);
				Log.d(this.getClass().getSimpleName(),"insertOrThrow du "+getTableName()+" "+element.getId());
			}else{
				if(exists(values.getAsLong("_id"))){
					mDb.update(getTableName(), values, "_id = ?",
							new String[] {element.getId().toString()});
					Log.d(this.getClass().getSimpleName(),"update du "+getTableName()+" "+element.getId());
				}else {
					mDb.insertOrThrow(this.getTableName(), null, values);
					Log.d(this.getClass().getSimpleName(),"2 insertOrThrow du "+getTableName()+" "+element.getId());					
				}
			}
		}catch(SQLException e){
			Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Insert elements. Continue inserting elements even if the element cannot
	 * be inserted.
	 * @param elements elements list to be inserted
	 */
	public void insertOrUpdate(List<E> elements){
		for(E element : elements){
			try{
				insertOrUpdate(element);
			}catch(Exception e){
				Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
			}
		}
	}

	public Long replace(E element){
		try{
			ContentValues values = getValues(element);
			long result = mDb.replaceOrThrow(getTableName(), null, values);
			return result;
		}catch(Exception e){
			Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Selects only _id and returns true when at least one row matches; the cursor is closed even
	 * if the query throws. A null elementId throws from toString().
	 */
	public boolean exists(Long elementId){
		Cursor response = null;
		try{
			SQLiteQueryBuilder scb = new SQLiteQueryBuilder();
			scb.setTables(this.getTableName());
			response = scb.query(mDb, new String[]{"_id"}, "_id = ?", new String[]{elementId.toString()}, null, null, null);
			return response.moveToNext();
		} finally {
			if (response != null){
				response.close();
			}
		}
		
	}

	/**
	 * 
	 * @return returns the table name to be manipulated
	 */
	protected abstract String getTableName();

	public int clear(){
		Log.d(this.getClass().getSimpleName(), "Deleting all "+this.getTableName());
		return mDb.delete(this.getTableName(), null, null);
	}

	/**
	 * Reads the view, which defaults to the table; the caller must close the returned cursor.
	 */
	public Cursor list(){
		return new QueryBuilder(this.getViewName()).query();
	}

	public Cursor getCursor(Long rowId){
		return getCursor(rowId, null);
	}
	
	public Cursor getCursor(Long rowId, String order){
		if (rowId == null){
			throw new NullPointerException("rowId must be provided and cannot be null");
		}
		return new QueryBuilder(this.getViewName())
			.where("_id=?", rowId)
			.orderBy(order)
			.query();
	}
	public boolean isEmpty(){
		Cursor cursor = new QueryBuilder(this.getTableName()).columns("_id").query();
		try {
			return cursor.getCount()==0;
		} finally {
			cursor.close();
		}
	}
	/**
	 * Called to start a transaction. Finish it with endTransaction().
	 */
	public void beginTransaction(){
		mDb.beginTransaction();
	}


	/**
	 * Transforms the entity to ContentValue.
	 * @param element the entity to be transformed
	 * @return contentValues for the entity
	 */
	protected ContentValues getValues( E element){
		ContentValues values = new ContentValues();
		// Subclasses that call super.getValues inherit this null-id check and the _id entry, so a
		// null id surfaces as IllegalArgumentException from insert, insertOrUpdate or replace.
		if (element.getId() == null){
			throw new IllegalArgumentException("id element cannot be null");
		}			
		values.put("_id", element.getId());
		return values;
	}
	
	protected String getViewName() {
		return this.getTableName();
	}
	
	public void endTransaction() {
		// Does nothing outside a transaction; inside one it always marks success before ending, so
		// work done since beginTransaction() is kept rather than rolled back.
		if (mDb.inTransaction()){
			mDb.setTransactionSuccessful();
			mDb.endTransaction();				
		}
	}
	
	protected void addValue(String field, String value, ContentValues values) {
		// Null values are skipped rather than stored as NULL, so an update keeps the column's
		// current value. The other overloads follow the same rule.
		if ( value != null ) {
			values.put(field, value);
		}		
	}
	
	protected void addValue(String field, Boolean value, ContentValues values) {
		if ( value != null ) {
			values.put(field, value);
		}		
	}
	
	protected void addValue(String field, Integer value, ContentValues values) {
		if ( value != null ) {
			values.put(field, value);
		}		
	}
	
	protected void addValue(String field, Float value, ContentValues values) {
		if ( value != null ) {
			values.put(field, value);
		}		
	}
	
	protected void addValue(String field, Long value, ContentValues values) {
		if ( value != null ) {
			values.put(field, value);
		}
	}

	
}
