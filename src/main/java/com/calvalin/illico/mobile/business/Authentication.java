package com.calvalin.illico.mobile.business;

/**
 * The user returned by a successful login.
 */
public class Authentication {

	/**
	 * Only getters: nothing in this class assigns these fields.
	 */
	private String firstName;
	private String lastName;
	private String userId;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getUserId() {
		return userId;
	}
}
