package com.velsadex.persistence;

import com.velsadex.persistence.annotation.AutoIncrement;
import com.velsadex.persistence.annotation.NotNull;
import com.velsadex.persistence.annotation.PrimaryKey;
import com.velsadex.persistence.annotation.Table;
import com.velsadex.persistence.annotation.Type;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a CREATE TABLE statement from the public static fields of a class, one column per field.
 */
public abstract class TableUtils {

	private static final String CREATE_TABLE_TEMPLATE = "CREATE TABLE {0} ({1});";


	/**
	 * Each static field's value is the column name, falling back to the field name when the value
	 * is null. Example: a field ID = "_id" marked PrimaryKey gives "_id INTEGER primary key  ,". A
	 * class with no usable fields leaves nothing to trim and fails in the comma removal.
	 */
	public static String getCreateTableStatement(Class<?> classDefinition){
		Field[] fields = classDefinition.getFields();
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

		for(Field field : fields){
			//
			// Skip modifiers that we don't care about (transient, and non-static)
			//
			if(shouldSkipField(field)) continue;				

			ColumnInfo info = new ColumnInfo();
			try {
				// Throws ClassCastException if a static field does not hold a String.
				info.name = (String) field.get(null);
				if(info.name == null) info.name = field.getName();
			} catch (IllegalArgumentException e) {
				// Ignore : this exception will get raised if the field.get() method tries to extract 
				// the column name from an instance's field, which should never occur because we should only
				// iterate on static entries here.
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("The name of the column defined by the static field '" + field.getName() + "' on the '" + classDefinition.getName() + "' class could not be determined due to an IllegalAccessException.", e);
			}
			if(field.getAnnotation(PrimaryKey.class) != null){
				info.pk = "primary key";
				// A primary key defaults to INTEGER and keeps its Type value as given, with no
				// DEFAULT NULL added.
				info.type = (field.getAnnotation(Type.class) != null) ? field.getAnnotation(Type.class).value() : "INTEGER";
			} else {
				info.pk = "";
				//
				// By default, the column will have a text data type. Users must specify another data type using the Type annotation
				//
				if(field.getAnnotation(Type.class) == null){
					info.type = "TEXT";
				}else if (field.getAnnotation(Type.class).value().equals("BOOLEAN") || field.getAnnotation(Type.class).value().equals("INTEGER")) {
					// BOOLEAN is stored as INTEGER, and both get an explicit default of null.
					info.type = "INTEGER DEFAULT NULL";
				} else {
					info.type = field.getAnnotation(Type.class).value();
				}
			} 
			info.notNull = field.getAnnotation(NotNull.class) != null ? "NOT NULL" : "";
			info.autoincrement = field.getAnnotation(AutoIncrement.class) != null ? "autoincrement" : "";
			
			columns.add(info);
		}
		//
		// Create the sql statement
		//
		return createStatementFromColumnList(classDefinition.getAnnotation(Table.class) != null ? classDefinition.getAnnotation(Table.class).value() : classDefinition.getSimpleName(), columns);
	}

	private static String createStatementFromColumnList(String tableName, List<ColumnInfo> columns){
		String columnList = createColumnsStatementFromColumnList(columns);
		return MessageFormat.format(CREATE_TABLE_TEMPLATE, tableName, columnList);
	}
	private static String createColumnsStatementFromColumnList(List<ColumnInfo> columns){
		StringBuilder builder = new StringBuilder();
		for(ColumnInfo column : columns){
			// Empty pk, autoincrement and notNull parts leave extra spaces, which SQL ignores.
			builder.append(column.name).append(" ")
				   .append(column.type).append(" ")
			       .append(column.pk).append(" ")
			       .append(column.autoincrement).append(" ")
			       .append(column.notNull).append(",");
		}
		String text = builder.toString();
		//Remove last comma
		return text.substring(0, text.length() - 1);
	}
	
	private static boolean shouldSkipField(Field field) {
		int modifiers = field.getModifiers();
		return !Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers);
	}

	private static class ColumnInfo {
		private String name;
		private String pk;
		private String type;
		private String notNull;
		public String autoincrement;
	}

}
