/*
 * Resolves and creates the app's folder under the external storage root; no path is returned when
 * external storage is not mounted.
 */
package com.norvifen.truckerdriver.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	private static final String pathTmp = "/kachesiji";

	public static String getDefaultPath() {
		//判断是否存在SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String path = null;
		if (!sdCardExist) {
			return null;
		} else {
			File sdcardDir = Environment.getExternalStorageDirectory();
			path = sdcardDir.getPath() + pathTmp;
		}

		return path;
	}

	public static void makeDefaultFolder(){
		// Requires mounted storage, since a null path makes the File constructor throw
		// NullPointerException. mkdir creates only the last path level.
		File file = new File(getDefaultPath());

		if (!file.exists() && !file.isDirectory()) {
			System.out.println("//不存在");
			file.mkdir();
		} else {
			System.out.println("//目录存在");
		}
	}
	
}
