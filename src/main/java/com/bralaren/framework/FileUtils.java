package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Vector;

public class FileUtils
{
	////////////////
	// PUBLIC API //
	////////////////

	public static String getSaveDirectory()
	{
		String vPath = "";
		// Android uses the local storage path and Windows desktops a folder under APPDATA. Any
		// other OS or app type gets an empty string, so callers end up with the bare file name.
		switch (Gdx.app.getType())
		{
			case Android :
				vPath = Gdx.files.getLocalStoragePath();
				break;
			case Desktop :
				String vVar = System.getProperty("os.name").toLowerCase();
				if (vVar.indexOf("win") >= 0)
				{
					vPath = System.getenv("APPDATA").concat("\\FTDragon\\");
				}
				break;
		}
		return vPath;
	}

	public static String getAssetDirectory()
	{
		String vPath = "";
		switch (Gdx.app.getType())
		{
			case Android :
				vPath = "";
				break;
			case Desktop :
				vPath = "C:/AndSketchman/Java - EN/Dragon/Sketchman-android/assets/";
				break;
		}
		return vPath;
	}

	// the path to the music files
	public static String getMusicDirectory()
	{
		String vPath = "";
		switch (Gdx.app.getType())
		{
			case Android :
				vPath = "Sounds/Music/";
				break;
			case Desktop :
				vPath = "C:/AndSketchman/Java - EN/Dragon/Sketchman-android/assets/Sounds/Music/";
				break;
		}
		return vPath;
	}

	// the path to the sound effect files
	public static String getSfxDirectory()
	{
		String vPath = "";
		switch (Gdx.app.getType())
		{
			case Android :
				vPath = "Sounds/Sfx/";
				break;
			case Desktop :
				vPath = "C:/AndSketchman/Java - EN/Dragon/Sketchman-android/assets/Sounds/Sfx/";
				break;
		}
		return vPath;
	}

	public static String getFileBaseName(String aFilePathName, boolean aWithExtension)
	{
		String vResult = "";
		if (!aFilePathName.isEmpty())
		{
			int vDotIdx   = aFilePathName.lastIndexOf('.');
			// A backslash takes precedence; the forward slash is only searched for when the path
			// has no backslash.
			int vSlashIdx = aFilePathName.lastIndexOf('\\');
			if (vSlashIdx == -1) { vSlashIdx = aFilePathName.lastIndexOf('/'); }
			// A dot marks an extension only after the last separator. For example,
			// "Sounds/Music/theme.ogg" has its slash at 12 and its dot at 18, giving "theme.ogg"
			// or "theme". An empty path gives "" and a null path throws.
			if (vDotIdx > vSlashIdx)
				if (aWithExtension)
				{
					// strip path name only
					vResult = aFilePathName.substring(vSlashIdx + 1, aFilePathName.length());
				}
				else
				{
					// slice path name and extension
					vResult = aFilePathName.substring(vSlashIdx + 1, vDotIdx);
				}
			else
			{
				vResult = aFilePathName.substring(vSlashIdx + 1); // name has no extension
			}
		}
		return vResult;
	}

	// test if an internal or local file exists
	public static boolean fileExists(String aFilePath, Files.FileType aFileType)
	{
		FileHandle vFileHandle = null;
		// Only Internal and Local are handled; any other type returns false.
		switch (aFileType)
		{
			case Internal :
				vFileHandle = Gdx.files.internal(aFilePath);
				break;
			case Local :
				vFileHandle = Gdx.files.local(aFilePath);
				break;
		}
		return (vFileHandle != null && vFileHandle.exists());
	}

	// gather all files in a path + sub paths with a given extension
	public static void collectFilesWithExtension(Vector<String> _aFileList, String aStartPath, String aFileExt, boolean aRecursive)
	{
		// get the dir
		FileHandle levelsDir = Gdx.files.internal(aStartPath);
		// Matches are appended to the caller's list, which is never cleared. A missing or
		// non-directory start leaves the list unchanged. Extensions are compared without the dot
		// and ignoring case.
		if (!levelsDir.isDirectory())
		{
			// it's not a dir
			return;
		}

		FileHandle[] levelFiles = levelsDir.list();
		for (int i = 0; i < levelFiles.length; ++i)
		{
			if (levelFiles[i].isDirectory())
			{
				if (aRecursive)
				{
					// dig into sub dir
					collectFilesWithExtension(_aFileList, levelFiles[i].path(), aFileExt, aRecursive);
				}
			}
			else
			{
				// check extension
				if ((levelFiles[i].extension()).equalsIgnoreCase(aFileExt))
				{
					// add it
					_aFileList.add(levelFiles[i].path());
				}
			}
		}
	}

	// gathers all files with a given extension from a given path
	// note - entries without an extension are treated as dirs
	public static void collectFilesByExtensionInDirs(Vector<String> _aFileList, String aStartPath, String aFileExt, boolean aRecursive)
	{
		// get the dir
		FileHandle levelsDir = Gdx.files.internal(aStartPath);
		if (!levelsDir.isDirectory())
		{
			// it's not a dir
			return;
		}

		FileHandle[] levelFiles = levelsDir.list();
		for (int i = 0; i < levelFiles.length; ++i)
		{
			String vExt = levelFiles[i].extension();
			// Entries are told apart by extension, not by isDirectory. A file without an extension
			// is recursed into and never collected, and a directory with a dot in its name is
			// treated as a file.
			if (vExt.length() == 0)
			{
				// no extension - treat as a dir
				if (aRecursive)
				{
					// dig into sub dir
					collectFilesByExtensionInDirs(_aFileList, levelFiles[i].path(), aFileExt, aRecursive);
				}
			}
			else
			{
				// is a file

				// check extension
				if (vExt.equalsIgnoreCase(aFileExt))
				{
					// add it
					_aFileList.add(levelFiles[i].path());
				}
			}
		}
	}
}
