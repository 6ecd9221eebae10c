/*
 * Parse-stored user record with typed accessors for user id, paid flag, current level and a list
 * of install ids. Setters go through setterImplementation, which skips put when the stored value
 * already equals the new one, so unchanged fields are not written again. Field names and the guest
 * user id are exposed statically, e.g. for building queries.
 */
package com.brilano.pn;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

//
// Abstration of ZenPnUser implemented as ParseObject
//
@ParseClassName("ZenPnUser")
public class ZenPnUser extends ParseObject {
	public String getUserId() {
		return getString(userIdFieldName);
	}
	public void setUserId(String userId) {
		setterImplementation(userIdFieldName, userId);
	}

	/**
	 * Parse's getBoolean returns false and getInt returns 0 when the field is absent.
	 */
	public boolean getIsPaid() {
		return getBoolean(isPaidFieldName);
	}
	public void setIsPaid(Boolean isPaid) {
		setterImplementation(isPaidFieldName, isPaid);
	}

	public int getCurrentLevel() {
		return getInt(currentLevelFieldName);
	}
	public void setCurrentLevel(Integer currentLevel) {
		setterImplementation(currentLevelFieldName, currentLevel);
	}

	public List<String> getInstalls() {
		return getList(installsFieldName);
	}
	public void addInstall(String install) {
		// addUnique appends only when the value is not already in the list, so adding the same
		// install twice keeps one entry.
		addUnique(installsFieldName, install);
	}

// Private functions
	private void setterImplementation(String key, Object value) {
		// Puts when the key is absent or the stored value is not equal by equals, e.g. setting
		// currentLevel 3 over a stored 3 does nothing.
		if (!containsKey(key) || !get(key).equals(value)) {
			put(key, value);
		}
	}

// Field names
	private static final String userIdFieldName = "userId";
	private static final String isPaidFieldName = "isPaid";
	private static final String currentLevelFieldName = "currentLevel";
	private static final String installsFieldName = "installs";
	private static final String userIdOfGuest = "guest";
	public static String getUserIdFieldName() {return userIdFieldName;}
	public static String getIsPaidFieldName() {return isPaidFieldName;}
	public static String getCurrentLevelFieldName() {return currentLevelFieldName;}
	public static String getInstallsFieldName() {return installsFieldName;}
	public static String getUserIdOfGuest() {return userIdOfGuest;}
}
