package com.obteria.media;

/**
 * Immutable holder for event values set by the constructor; the field names do not say what each
 * value means.
 */
public class MediaEventData {
	private int size ;
	private long result1;
	private long result2;
	private long result3;
	private String string;
	
	/**
	 * constructor
	 * @param size size
	 * @param result1 result1
	 * @param result2 result2
	 * @param result3 result3
	 * @param string string
	 */
	public MediaEventData(int size, long result1, long result2, long result3, String string)
	{
		this.size = size;
		this.result1 = result1;
		this.result2 = result2;
		this.result3 = result3;
		this.string = string;
	}
	
	/**
	 * Get result1
	 * @return result1
	 */
	public long getResult1()
	{
		return result1;
	}
	
	/**
	 * Get result2
	 * @return result2
	 */
	public long getResult2()
	{
		return result2;
	}
	
	/**
	 * Get result3
	 * @return result3
	 */
	public long getResult3()
	{
		return result3;
	}

	/**
	 * Get size
	 * @return size
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * Get string
	 * @return string
	 */
	public String getString()
	{
		return string;
	}
}
