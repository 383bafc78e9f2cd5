/*
 * Collects the parts of a SQLite query through chained calls, and query() runs them against the
 * DatabaseHelper's readable database. Condition text is concatenated in call order. Callers
 * therefore place and() or or() between where() calls and supply one argument per ? in the same
 * order. Group-by and order-by lists are joined into comma-separated SQL.
 */
package com.calvalin.illico.mobile.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvalin.illico.mobile.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class QueryBuilder {

	private String mTableName;
	private String[] mColumns = null;
	private String mCondition;
	private ArrayList<String> mConditionArgs = new ArrayList<String>();
	private String[] mOrderBy;
	private String[] mGroupBy;
	boolean mDistinct;
	private String mLimit;

	public QueryBuilder(String tableName) {
		mTableName = tableName;
	}

	public QueryBuilder distinct(boolean d) {
		mDistinct = d;
		return this;
	}

	public QueryBuilder distinct() {
		mDistinct = true;
		return this;
	}

	public QueryBuilder limit(int limit) {
		mLimit = "" + limit;
		return this;
	}

	public QueryBuilder columns(String... column) {
		mColumns = column;
		return this;
	}

	/**
	 * A second where() without and() or or() glues its text straight onto the first; a null
	 * argument is not added, so the placeholder count must still match the arguments list.
	 */
	public QueryBuilder where(String c, String conditionArgs) {
		if (mCondition == null) {
			mCondition = c;
		} else {
			mCondition += c;
		}
		if (conditionArgs != null)
			mConditionArgs.add(conditionArgs);
		return this;
	}

	public QueryBuilder where(String c, Long id) {
		return where(c, "" + id);
	}

	/**
	 * Expects a prior where() call, since it appends to the existing condition text.
	 */
	public QueryBuilder and() {
		mCondition += " and ";
		return this;
	}

	public QueryBuilder or() {
		mCondition += " or ";
		return this;
	}

	public QueryBuilder groupeBy(String... gb) {
		mGroupBy = gb;
		return this;
	}

	public QueryBuilder orderBy(String... od) {
		mOrderBy = od;
		return this;
	}

	private String getGroupBy() {
		// Arrays.toString gives "[a, b]" and stripping the brackets leaves "a, b"; for example
		// orderBy("title", "sort_order") becomes "title, sort_order".
		return mGroupBy != null ? Arrays.toString(mGroupBy).replace("[", "").replace("]", "") : null;
	}

	private String getOrderBy() {
		return mOrderBy != null ? Arrays.toString(mOrderBy).replace("[", "").replace("]", "") : null;
	}

	public Cursor query() {
		SQLiteDatabase mDb = DatabaseHelper.getInstance().getReadableDatabase();
		String[] args = new String[mConditionArgs.size()];

		// HAVING is always null; null columns selects every column and a null limit applies no
		// limit.
		return mDb.query(mDistinct, mTableName, mColumns, mCondition, mConditionArgs.toArray(args), getGroupBy(), null, getOrderBy(), mLimit);
	}
}
