package com.zenralio.follow.gadisr.common;

import android.content.pm.PackageManager;

/**
 * Abstract with a private constructor, so it can be neither instantiated nor subclassed outside
 * this file.
 */
public abstract class PermissionUtil {
	private PermissionUtil(){}

	public static boolean verifyPermissions(int[] grantResults) {
		// At least one result must be checked.
		if(grantResults.length < 1){
			return false;
		}

		// Verify that each required permission has been granted, otherwise return false.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

}
