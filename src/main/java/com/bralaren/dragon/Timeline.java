package com.bralaren.dragon;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

/**
 * Ordered list of timestamps consumed by a cursor index.
 */
public class Timeline {
public 
static class TimeStamp
{
int time, command, value;
int x, y, z;
int angle, scale;
int flags, duration;
}

public static final int TIMELINE_END_MARKER = 5555;	
public static final int NO_VALUE = 0;
public static final int MARKER_VALUE = 666;	

Object owner;

Vector<TimeStamp> entries;	
int index;
int state;
	
public Timeline(Object managerRef_)
{
owner = managerRef_;
entries = new Vector<TimeStamp>();
state = NO_VALUE;
}
	
public void release() 
{
	owner = null;
	entries.clear();
	entries = null;
}

void load(String aFileName)
{
		final String dataStructFileName = aFileName;
		com.bralaren.framework.BinaryFileReader br = new com.bralaren.framework.BinaryFileReader(dataStructFileName,Files.FileType.Internal);
		
		if(br.loaded == true)
	{
			// Reads every record of ten ints (40 bytes) in the file, 749 in SketchMan001.xma. If
			// the file did not load, entries stays empty.
			for(int i=0, records=(int)(Gdx.files.internal(dataStructFileName).length()/40); i<records; i++)
			{
		TimeStamp thisTimeStamp = new TimeStamp();
		
		// The read order must match the field layout of each record in the file.
		thisTimeStamp.time = br.readInt();
		thisTimeStamp.command = br.readInt();
		thisTimeStamp.value = br.readInt();
		thisTimeStamp.x = br.readInt();
		thisTimeStamp.y = br.readInt();
		thisTimeStamp.z = br.readInt();
		thisTimeStamp.angle = br.readInt();
		thisTimeStamp.scale = br.readInt();
		thisTimeStamp.flags = br.readInt();
		thisTimeStamp.duration = br.readInt();
		
		entries.add(thisTimeStamp);
	}
	}

}
	
void update(int aDeltaTime) 
{
	switch(state) 
	{
		default: 
			break;
	}
}
	
/**
 * Hands out at most one due entry per call, so callers repeat until it returns false. Entries are
 * consumed in stored order, so one with a later time holds back those after it. The result goes to
 * TWeaponDispenser.sharedTimeStamp.
 */
boolean advanceTo(float t, TimeStamp data) 
{ 
	if(entries.size() <= 0) return false;
	if(index >= entries.size()) return false;
	
	if(entries.get(index).time <= t) 
	{
		TWeaponDispenser.sharedTimeStamp = entries.get(index);
		index++;
		return true;
	}
	return false;
}
	
	boolean isAtEnd() 
	{
		return index >= entries.size();
	}
	
/**
 * Clamps to the valid range. Seeking past the end lands on the last entry, so it plays again. An
 * empty list gives -1.
 */
void seek(int idx)
{
	if(idx < 0) 
	{	
		index = 0;
	}
	else if(idx >= entries.size())
	{
		index = entries.size() - 1;
	}
	else
	{
		index = idx;
	}
}

/**
 * Takes the first match from the start and sets the index past it, so the next advanceTo continues
 * after the marker.
 */
boolean seekMarker(int instructionValue, int markerID, TimeStamp data) 
{
	for(int i = 0; i < entries.size(); i++) 
	{
		TimeStamp thisTimeStamp = entries.get(i);
		
		if(thisTimeStamp.command == instructionValue && thisTimeStamp.value == markerID)
		{
			TWeaponDispenser.sharedTimeStamp = thisTimeStamp;
			index = i+1;
			return true;
		}
	}
	return false;
}

int findLastValue()
{
	/*
	- This function looks for the TIMELINE_END_MARKER instruction value backwards from the last item
	- It should always be the last item but there's a tiny chance it's not
	  if the wave designer for some reason put data after this marker
	  So that's why we search from the last item down to index 1
	- If a marker is found, return the value with it <- a.k.a last seekID value
	- If not found return -1
	*/
	for(int i = entries.size()-1; i > 0; i--)
	{
		TimeStamp thisTimeStamp = entries.get(i);
		if(thisTimeStamp.command == TIMELINE_END_MARKER) 
		{			
			return thisTimeStamp.value;
		}
	}
	return -1;
}

}
