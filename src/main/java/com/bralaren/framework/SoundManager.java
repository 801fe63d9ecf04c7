/*
 * Caches libGDX Music and Sound objects loaded from the platform directories that FileUtils gives,
 * and plays them under the enable flags and volumes held in an AudioSettings object; only the two
 * enable flags are saved to a binary settings file. Music tracks are loaded by playMusic and found
 * by case-insensitive name. Sound effects are either preloaded in order by loadSoundEffects for
 * one-based index playback, or loaded on demand by playSfxByName. loadSettings is meant to follow
 * construction, since it reads the file or creates it from the defaults. dispose nulls both lists,
 * so methods that use them fail afterwards.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

public class SoundManager
{
	// asset paths for music and sfx
	private class AssetPaths
	{
		String musicDirectory;
		String sfxDirectory;
		AssetPaths() { musicDirectory = ""; sfxDirectory = ""; }
	}

	private final String saveFileName = "sound.dat";

	private AssetPaths				paths; // the location of music and sfx assets
	private AudioTypes.AudioSettings	settings; // music and sfx state

	private String 			savePath; // the path to the sound settings file on the system
	private Vector<AudioTypes.MusicPacket> musicTracks;
	private Vector<AudioTypes.SoundPacket> sfxClips;

	public String 			currentMusicName;

	public SoundManager()
	{
		settings = new AudioTypes.AudioSettings();

		paths = new AssetPaths();
		paths.musicDirectory = FileUtils.getMusicDirectory();
		paths.sfxDirectory = FileUtils.getSfxDirectory();

		musicTracks = new Vector<AudioTypes.MusicPacket>();
		sfxClips = new Vector<AudioTypes.SoundPacket>();

		settings.music.enabled = true;
		settings.sfx.enabled = true;

		// Only the Desktop branch of getSettingsFilePath uses this; on a non-Windows desktop
		// getSaveDirectory returns an empty string, so this is just "sound.dat".
		savePath = FileUtils.getSaveDirectory() + saveFileName;

		currentMusicName = new String("");
	}

	public void dispose()
	{
		int sz;
		int c = 0;
		sz = musicTracks.size();
		while (c < sz)
		{
			// Each packet holds a native audio resource, so it is disposed before the list drops
			// the reference; null entries are skipped.
			if (musicTracks.get(c) != null) { musicTracks.get(c).music.dispose(); }
			++c;
		}
		musicTracks.clear();
		musicTracks = null;
		c = 0;
		sz = sfxClips.size();
		while (c < sz)
		{
			if (sfxClips.get(c) != null) { sfxClips.get(c).sound.dispose(); }
			++c;
		}
		sfxClips.clear();
		sfxClips = null;
		currentMusicName = null;
	}

	public void loadSettings()
	{
		String vFilePath = getSettingsFilePath();
		// With no file yet, the current flags (both true from the constructor) are written so that
		// the next run finds a file to read.
		if (FileUtils.fileExists(vFilePath, Files.FileType.Local))
		{
			// load the file
			readLocalSettings();
		}
		else
		{
			// write a new file to the system
			writeSettings();
		}
	}

	private String getSettingsFilePath()
	{
		// get system specific save file path
		String vFileName;
		// Android and any other type use the bare file name, resolved by Gdx as a local path;
		// Desktop uses the full savePath.
		switch (Gdx.app.getType())
		{
			case Android :
				vFileName = saveFileName;
				break;
			case Desktop :
				vFileName = savePath;
				break;
			default :
				vFileName = saveFileName;
		}
		return vFileName;
	}

	private int findMusicIndex(String aName)
	{
		int c = 0;
		int sz = musicTracks.size();
		while (c < sz)
		{
			// The first match wins, so "Theme.ogg" finds a track stored as "theme.ogg".
			if (musicTracks.get(c).baseName.equalsIgnoreCase(aName)) { return c; }
			++c;
		}
		return -1;
	}

	private int findSfxIndex(String aName)
	{
		int c = 0;
		int sz = sfxClips.size();
		while (c < sz)
		{
			if (sfxClips.get(c).name.equalsIgnoreCase(aName)) { return c; }
			++c;
		}
		return -1;
	}

	public void playMusic(String aName, boolean aLoop)
	{
		// turn off any other music
		stopAllMusic(true);

		// stopAllMusic(true) above has already emptied the cache, so findMusicIndex returns -1
		// here and the track is loaded again from the music directory. The stop also happens when
		// music is disabled.
		if (settings.music.enabled)
		{
			// get the music from cache or load it
			try
			{
				int vIdx = findMusicIndex(aName);
				AudioTypes.MusicPacket vMusic;
				if (vIdx == -1)
				{
					vMusic = new AudioTypes.MusicPacket();
					vMusic.baseName = aName;
					vMusic.music = Gdx.audio.newMusic(Gdx.files.getFileHandle(paths.musicDirectory + aName, Files.FileType.Internal));
					musicTracks.add(vMusic);
				}
				else
				{
					vMusic = musicTracks.get(vIdx);
				}
				vMusic.music.setLooping(aLoop);
				vMusic.music.setVolume(settings.music.volume);
				vMusic.music.play();

				// Set only after play succeeds; if loading throws, the name stays "" from
				// stopAllMusic.
				currentMusicName = aName;
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
	}

	public void stopMusic(String aName, boolean aDiscard)
	{
		int sz = musicTracks.size();
		for (int c = 0; c < sz; ++c)
		{
			if (musicTracks.get(c).baseName.equalsIgnoreCase(aName))
			{
				if (musicTracks.get(c).music != null)
				{
					musicTracks.get(c).music.stop();
					if (aDiscard)
					{
						musicTracks.get(c).music.dispose();
						// Returning at once keeps the loop from reading indices that shifted after
						// the removal. Only the first match is discarded, while without aDiscard
						// every matching track is stopped.
						musicTracks.remove(c);
						return;
					}
				}
			}
		}
	}

	public void stopAllMusic(boolean aDiscard)
	{
		int sz = musicTracks.size();
		for (int c = 0; c < sz; ++c)
		{
			if (musicTracks.get(c).music != null)
			{
				musicTracks.get(c).music.stop();
				if (aDiscard)
				{
					musicTracks.get(c).music.dispose();
				}
			}
		}
		// Clearing after the loop keeps the indices stable while tracks are disposed.
		if (aDiscard)
		{
			musicTracks.clear();
		}
		currentMusicName = "";
	}

	public void loadSoundEffects(String[] aSfxList)
	{
		// Loads only into an empty cache, so a second call is ignored. List order sets playSfx
		// indices: entry 0 is index 1. A failed entry is skipped, which moves each later entry
		// down by one.
		if (sfxClips.size() == 0)
		{
			int sz = aSfxList.length;
			for (int c = 0; c < sz; ++c)
			{
				try
				{
					AudioTypes.SoundPacket vSfx = new AudioTypes.SoundPacket();
					vSfx.name = aSfxList[c];
					vSfx.sound = Gdx.audio.newSound(Gdx.files.internal(paths.sfxDirectory + aSfxList[c]));
					sfxClips.add(vSfx);
				}
				catch (Exception e)
				{
					e.printStackTrace(System.out);
				}
			}
		}
	}

	// NOTE takes the one based index of the sfx in the loaded list
	public void playSfx(int aIdx)
	{
		// An index of 1 becomes 0. An index of 0 or less becomes negative and passes the size
		// test, so get throws and the catch prints it.
		--aIdx; // index is one based
		if (settings.sfx.enabled && (aIdx < sfxClips.size()))
		{
			try
			{
				AudioTypes.SoundPacket vSfx = sfxClips.get(aIdx);
				if (vSfx != null && vSfx.sound != null)
				{
					// Keeps the id of the most recent playing instance, overwritten on each play.
					vSfx.soundId = vSfx.sound.play(settings.sfx.volume);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
	}

	public void playSfxByName(String aName)
	{
		if (settings.sfx.enabled)
		{
			try
			{
				int vIdx = findSfxIndex(aName);
				AudioTypes.SoundPacket vSfx;
				// Sounds loaded here are appended after any preloaded ones, taking the next
				// one-based indices, and they make a later loadSoundEffects do nothing.
				if (vIdx == -1)
				{
					// not found
					vSfx = new AudioTypes.SoundPacket();
					vSfx.name = aName;
					vSfx.sound = Gdx.audio.newSound(Gdx.files.internal(paths.sfxDirectory + aName));
					sfxClips.add(vSfx);
				}
				else
				{
					// found
					vSfx = sfxClips.get(vIdx);
				}
				vSfx.soundId = vSfx.sound.play(settings.sfx.volume);
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
	}

	public void stopSfx(String aName)
	{

	}

	public void reset()
	{

	}

	// pauses the named track without discarding it
	public void pauseMusic(String aName)
	{
		if (settings.music.enabled)
		{
			try
			{
				int vIdx = findMusicIndex(aName);
				if (vIdx != -1)
				{
					musicTracks.get(vIdx).music.pause();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace(System.out);
			}
		}
	}

	// sets whether the current music track loops (the track keeps playing)
	public void setLoop(boolean aLoop)
	{
		// After stopAllMusic the name is "", so no track matches unless one was stored under that
		// name.
		int vIdx = findMusicIndex(currentMusicName);
		if (vIdx != -1)
		{
			musicTracks.get(vIdx).music.setLooping(aLoop);
		}
	}

	/**
	 * Every toggle and setter for the flags goes through here, so saving happens in one place;
	 * volumes are never saved.
	 */
	public void setAudioEnabled(boolean aCanPlayMusic, boolean aCanPlaySfx, boolean aSaveData)
	{
		settings.music.enabled = aCanPlayMusic;
		settings.sfx.enabled = aCanPlaySfx;
		if (aSaveData)
		{
			writeSettings();
		}
	}

	public void toggleMusic(boolean aSaveData)
	{
		setAudioEnabled(!settings.music.enabled, settings.sfx.enabled, aSaveData);
	}

	public void setMusicEnabled(boolean aCanPlayMusic, boolean aSaveData)
	{
		setAudioEnabled(aCanPlayMusic, settings.sfx.enabled, aSaveData);
	}

	public boolean isMusicEnabled()
	{
		return settings.music.enabled;
	}

	public void toggleSfx(boolean aSaveData)
	{
		setAudioEnabled(settings.music.enabled, !settings.sfx.enabled, aSaveData);
	}

	public void setSfxEnabled(boolean aCanPlaySfx, boolean aSaveData)
	{
		setAudioEnabled(settings.music.enabled, aCanPlaySfx, aSaveData);
	}

	public boolean isSfxEnabled()
	{
		return settings.sfx.enabled;
	}

	public void setMusicVolume(float aVolume)
	{
		settings.music.volume = aVolume;
		int sz = musicTracks.size();
		for (int c = 0; c < sz; ++c)
		{
			// Applies at once to every cached track, whether playing, paused or stopped.
			if (musicTracks.get(c).music != null) { musicTracks.get(c).music.setVolume(aVolume); }
		}
	}

	public void setSfxVolume(float aVolume)
	{
		// Sounds already playing keep their old volume.
		settings.sfx.volume = aVolume;
		// sound volume is applied as sounds are played
	}

	// read saved data from the system
	public boolean readLocalSettings()
	{
		boolean vResult = false;
		String vFilePath = getSettingsFilePath();
		try
		{
			BinaryFileReader br = new BinaryFileReader(vFilePath, Files.FileType.Local);
			// If the file did not load, the flags stay as they were and false is returned.
			if (br.loaded)
			{
				// The read order, music then sfx, must match the write order in writeSettings.
				settings.music.enabled = br.readBoolean();
				settings.sfx.enabled = br.readBoolean();
				vResult = true;
			}
			br.reset();
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		return vResult;
	}

	// write data to the system
	public boolean writeSettings()
	{
		boolean vResult = false;
		try
		{
			// Writes to the same path that loadSettings and readLocalSettings read.
			BinaryFileWriter bw = new BinaryFileWriter(getSettingsFilePath());
			bw.writeBoolean(settings.music.enabled);
			bw.writeBoolean(settings.sfx.enabled);
			bw.save();
			vResult = true;
		}
		catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
		return vResult;
	}
}
