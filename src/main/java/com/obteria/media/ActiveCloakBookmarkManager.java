/*
 * Stores and reads per-content bookmarks (content id, duration and position) through a private
 * native core and a handle that the constructor gets from cloakCoreId. A handle of 0 means no
 * session. close, deleteAllBookmarks, deleteBookmark and getBookmark skip the native call while
 * the handle is 0, but getAllBookmarks and setBookmark pass the handle through as it is. The core
 * returns bookmark data as text, and extractField pulls each value out by plain substring search.
 */
package com.obteria.media;

import java.io.IOException;
import java.util.ArrayList;

public class ActiveCloakBookmarkManager  {
	private ActiveCloakAgent agent = null;
	private ActiveCloakNative cloakCore;
	/**
	 * Zero until the constructor obtains a handle, and set back to zero by close.
	 */
	private int bookmarkHandle = 0;
	
	public class ActiveCloakBookmark
	{
		public String contentId;
		public long duration;
		public long position;
	}
	
	public ActiveCloakBookmarkManager (ActiveCloakAgent agent, String cloakCoreId) {
		this.agent = agent;
		this.cloakCore = new ActiveCloakNative();
		try {
			// A failure here is printed and swallowed, leaving the handle at 0 so the guarded
			// methods become no-ops.
			bookmarkHandle = cloakCore.getIntValue(cloakCoreId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close() throws ActiveCloakException {
		if (bookmarkHandle != 0) {
			cloakCore.closeSession(bookmarkHandle);
		}
		// Always cleared, so calling close a second time makes no native call.
		bookmarkHandle = 0;
	}
	  
	public void deleteAllBookmarks() throws ActiveCloakException, IOException {
		if (bookmarkHandle != 0) {
			cloakCore.clearSlot(bookmarkHandle);
		}
	}
   
	public void deleteBookmark(String contentId) throws ActiveCloakException, IOException
	{
		if (bookmarkHandle != 0) {
			// Deletion passes the content id and handle to the core's setNamedValue.
			cloakCore.setNamedValue(contentId, bookmarkHandle);
		}
	}
   
	public ActiveCloakBookmark[] getAllBookmarks() throws ActiveCloakException, IOException {
		ActiveCloakBookmark [] result = null;
		ArrayList <ActiveCloakBookmark> all = new ArrayList <ActiveCloakBookmark>();
		 	
		String bookmarks = cloakCore.getMetadataValue(bookmarkHandle);
		
		// A null reply from the core returns null, not an empty array.
		if (bookmarks == null) 
			return result;
		
		// Each pass parses the first record left in the string; position is read up to "}" and
		// duration and content id up to ",". Values go through Integer.parseInt, so anything that
		// is not a plain int throws NumberFormatException.
		while (bookmarks != null) {
			ActiveCloakBookmark book = new ActiveCloakBookmark();
			long position = Integer.parseInt(extractField(bookmarks, "\"Position\":", "}"));
			long duration = Integer.parseInt(extractField(bookmarks, "\"Duration\":", ","));
			String contentId = extractField(bookmarks, "\"ContentId\":", ",");
			// Records with a duration of 0 are dropped.
			if(duration != 0 && contentId != null) {
				book.contentId = contentId;
				book.duration = duration;
				book.position = position;
				all.add(book);
			}
			
			int index = bookmarks.indexOf("}");
			if (index > 0) {
				// Skipping two characters steps over the record's closing brace and the separator
				// after it, so the next search starts at the next record.
				index += 2;
				bookmarks = bookmarks.substring(index);
				// The loop ends when no "ContentId" key appears after position 0 in the remainder.
				if (bookmarks.indexOf("\"ContentId\":") <= 0) {
					bookmarks = null;
				}
			}
		}
		// The list is never null here, so a non-null reply always yields an array, which may be
		// empty.
		if(all != null) {
			result = (ActiveCloakBookmark[])(all.toArray(new ActiveCloakBookmark[all.size()]));
    	}
		
		return result;
	}
   
	public ActiveCloakBookmark getBookmark(String contentId) throws ActiveCloakException, IOException {
		ActiveCloakBookmark book = new ActiveCloakBookmark();
		
		// A null id or missing handle returns an empty bookmark with a null content id and zero
		// times.
		if (contentId == null || bookmarkHandle == 0) {
			return book;
		}
		
		book.contentId = contentId;

		String bookmark = cloakCore.getStringValue(contentId, bookmarkHandle);
		if (bookmark == null)
			return book;
		
		long position = Integer.parseInt(extractField(bookmark, "\"Position\":", "}"));
		long duration = Integer.parseInt(extractField(bookmark, "\"Duration\":", ","));
		// With a duration of 0, position is left at 0 as well, even if a position was stored.
		if(duration != 0) {
			book.position = position;
			book.duration = duration;
		}
		
		return book;
	}
	   
	public void setBookmark(String contentId, long position, long duration) throws ActiveCloakException, IOException {
		cloakCore.updateState(contentId, position, duration, bookmarkHandle);
	}
	  
	/**
	 * Searches for end only after start, so an earlier delimiter is ignored. For example,
	 * "\"Duration\":60,\"Position\":5}" with start "\"Position\":" and end "}" gives temp
	 * "\"Position\":5}", endIndex 12, and result "5". A missing start key makes indexOf return -1,
	 * and substring then throws.
	 */
	private String extractField(final String fields, final String start, final String end) {
		String result= null;
		int startIndex= fields.indexOf(start);
		String temp= fields.substring(startIndex);
		int endIndex= temp.indexOf(end);
		result= temp.substring(start.length(), endIndex);
		return result;
	}
	
}
