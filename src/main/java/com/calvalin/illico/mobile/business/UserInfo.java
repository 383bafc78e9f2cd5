/*
 * Exposes user account details through getters only. No constructor or setter in the class assigns
 * the fields, and every getter returns an object type that may be null.
 */
package com.calvalin.illico.mobile.business;

public class UserInfo {

	private Boolean clientNumeric;
	private String clubIllicoStatus;
	private String firstName;
	private String lastName;
	private Boolean primary;
	private Boolean provider;
	private String status;

	public Boolean getClientNumeric() {
		return clientNumeric;
	}

	public String getClubIllicoStatus() {
		return clubIllicoStatus;
	}

	public String getFirstName() {
		return firstName;
	}

	public Boolean getPrimary() {
		return primary;
	}

	public String getLastName() {
		return lastName;
	}

	public Boolean getProvider() {
		return provider;
	}

	public String getStatus() {
		return status;
	}

}
