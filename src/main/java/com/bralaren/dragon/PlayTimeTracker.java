package com.bralaren.dragon;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.bralaren.framework.BinaryFileReader;
import com.bralaren.framework.BinaryFileWriter;
import com.bralaren.framework.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
	 * Tracks the time played and saves it to the "bltbfg.dat" file
	 */
	public class PlayTimeTracker {
			
		
		/**
		 * One counted minute takes more than this many ms of update() deltas; see the check in
		 * update().
		 */
		public static final int MINUTE_MS = 60000;
		public static final int STATE_RUNNING = 1;
		public static final int STATE_PAUSED = 2;
		public static final int STATE_ENDED = 3;
		public static final int STATE_RESET = 4;
		
		/**
		 * Never cleared in this class, so init() does its work once per process; release() only
		 * drops data.
		 */
		static boolean initialized = false;
		static int elapsedMs = 0;
		static boolean paused = false;
		static int eventThreshold;
		
		public static class SaveData
		{
			int version; //4 bytes, 32 bits
			int state; //4 bytes, 32 bits
			int minutes; //4 bytes, 32 bits
			int hours; //4 bytes, 32 bits
			int extra1; //4 bytes, 32 bits
			int stage; //4 bytes, 32 bits
			int extra2; //4 bytes, 32 bits
			int extra3; //4 bytes, 32 bits
			int extra4; //4 bytes, 32 bits
			int extra5; //4 bytes, 32 bits
			int extra6; //4 bytes, 32 bits
			int extra7; //4 bytes, 32 bits
			int extra8; //4 bytes, 32 bits
			int extra9; //4 bytes, 32 bits
		
		}
		
		static SaveData data;
		
		public static final String FILE_NAME = "bltbfg.dat";
		private static String filePath;


		/**
		 * Desktop gets the full path built in init(); Android and other platforms get the bare
		 * name, resolved as a Local file. On Desktop this returns null until init() has set
		 * filePath.
		 */
		private static String fileNameForPlatform()
		{
			String theFileName = "";
			
			switch(Gdx.app.getType())
			{
				case Android:
					theFileName = FILE_NAME;
					break;
				case Desktop:
					theFileName = filePath;
					break;
				default:
					theFileName = FILE_NAME;
					break;
			}
			
			return theFileName;
		}


		public static void init()
		{
			if(!initialized)
			{
				initialized = true;	
			
				// Must come before fileNameForPlatform(), whose Desktop branch returns filePath.
				filePath = FileUtils.getSaveDirectory() + FILE_NAME;
				String fileName = fileNameForPlatform();
				
				// create & store a save data object
				data = new SaveData();
				
				// if we find the save file (ie: its not the first time running the game)
				if(FileUtils.fileExists(fileName,  Files.FileType.Local))
				{
					//read the save file
					readFromFile(data);
					com.bralaren.framework.TMainForm.logMessage("Play time so far: " + data.hours + "h " + data.minutes + "min");
				}
				else
				{
					// reset our save data
					resetData(data);
					// resave the play time data
					save(data);
				}
							
				// The part of a minute not yet counted is not saved, so it starts again from zero
				// each launch.
				elapsedMs = 0;
				paused = false;
				eventThreshold = 10;
				
			}
		}
		
		/**
		 * set the data reference to null, indicating were no longer active
		 */
		 static void release()
		{
			data = null;
		}
		
		/**
		 * performs update on the playtime trakcer
		 * @param deltaTime The amount of time that has elapsed
		 */
		public static void update(long deltaTime)
		{
			if(initialized)
			{
				// if the tracker is still running
				if(data.state == STATE_RUNNING)
				{
					// add the elapsed time to the overall tally
					elapsedMs += deltaTime;
					
				
					// if a minute has passed
					if(elapsedMs > MINUTE_MS)
					{
											
						// reset the timer
						elapsedMs = 0;
						
						// increment the minutes
						data.minutes++;
						
						// if an hour has passed
						if(data.minutes > 59)
						{
							// reset the minutes
							data.minutes = 0;						
							// increment hours
							data.hours++;
							
							// if we've reached the hours limit
							if(data.hours > 29)
							{
								// stop tracking
								data.state = 0;
							}
						}

						// check for time thresholds
						checkTimeEvents();
												
						// The file is written once per counted minute, not per frame.
						save(data);
					}
					
					
				}		

			}
			
		}
		
		
		/**
		 * Does nothing before init() sets initialized. Version 1 is the only layout that save()
		 * writes.
		 */
		static void resetData(SaveData data)
		{
			if(initialized)
			{
				data.version = 1;
				data.state = STATE_RUNNING;
				data.minutes = 0;
				data.hours = 0;
				data.extra1 = 0;
				data.stage = 0;
				data.extra2 = 0;
				data.extra3 = 0;
				data.extra4 = 0;
				data.extra5 = 0;
				data.extra6 = 0;
				data.extra7 = 0;
				data.extra8 = 0;
				data.extra9 = 0;
			}
			
		}
		
		
		/**
		 * save the data to disk
		 * @param data the save data to store to disk
		 */
		static void save(SaveData data)
		{
			if(initialized)
			{
						
				try 
				{
					BinaryFileWriter writer = new BinaryFileWriter(fileNameForPlatform());
					
					// Fourteen 4-byte ints, 56 bytes in all. The order must match readFromFile()
					// field for field.
					writer.writeInt(data.version);//4
					writer.writeInt(data.state);//8
					writer.writeInt(data.minutes);//12
					writer.writeInt(data.hours);//16
					writer.writeInt(data.extra1);//20
					writer.writeInt(data.stage);//24
					writer.writeInt(data.extra2);//28	
					writer.writeInt(data.extra3);//32	
					writer.writeInt(data.extra4);//36
					writer.writeInt(data.extra5);//40	
					writer.writeInt(data.extra6);//44
					writer.writeInt(data.extra7);//48
					writer.writeInt(data.extra8);//52
					writer.writeInt(data.extra9);//56
    							
					writer.save();	
				} 
				catch (Exception e)
				{
					// Failures are printed and swallowed. The in-memory data stays and is written
					// again after the next counted minute.
					e.printStackTrace(System.out);
				}
				
			}
			
		}
		
		
		/**
		 * read the play time data from disk
		 */
		static void readFromFile(SaveData data)
		{			
			if(initialized)
			{
				String fileName = fileNameForPlatform();

				try 
				{
					BinaryFileReader  reader = new BinaryFileReader(fileName, Files.FileType.Local);
					// If the reader did not load, every field keeps its default 0, so state is 0
					// and update() counts nothing.
					if(reader.loaded)
					{					
						data.version = reader.readInt();//4
						data.state = reader.readInt();//8
						data.minutes = reader.readInt();//12
						data.hours = reader.readInt();//16
						data.extra1 = reader.readInt();//20
						data.stage = reader.readInt();//24
						data.extra2 = reader.readInt();//28
						data.extra3 = reader.readInt();//32
						data.extra4 = reader.readInt();//36
						data.extra5 = reader.readInt();//40
						data.extra6 = reader.readInt();//44
						data.extra7 = reader.readInt();//48
						data.extra8 = reader.readInt();//52
						data.extra9 = reader.readInt();//56
						
					}
					// free the stream
					reader.reset();							
				} 
				catch (Exception e) 
				{
					e.printStackTrace(System.out);
				}
								

				
			}
		}
		
		
		/**
		 * check the current time against event thresholds
		 */
		static void checkTimeEvents()
		{

			boolean timeEvent = false;
    					
			// Stages 0-5 fire at 5, 10, 15, 30 and 45 minutes, then at 1 hour. At most one stage
			// moves per call, and this is called once per counted minute, so they advance in
			// order.
			if(data.stage < 6) // if there are more stages to break down
			{
				// check for the type of stage
				switch(data.stage)
				{
					case 0: // minutes 				
						if(data.minutes >= 5)
						{
							data.stage++;
							timeEvent = true;
						}
						break;
					case 1: // minutes
						if(data.minutes >= 10)
						{
							data.stage++;
							timeEvent = true;
						}	
						break;
					case 2: // minutes
						if(data.minutes >= 15)
						{
							data.stage++;
							timeEvent = true;
						}	
						break;
					case 3: // minutes
						if(data.minutes >= 30)
						{
							data.stage++;
							timeEvent = true;
						}	
						break;	
					case 4: // minutes
						if(data.minutes >= 45)
						{
							data.stage++;
							timeEvent = true;
						}	
						break;	
					case 5: // hours
						if(data.hours >= 1)
						{
							data.stage++;
							timeEvent = true;
						}	
						break;	
					
					default:
						break;
				}	
			}
			else // afterwards, one event per hour
			{
				// From stage 6 on, each full hour adds one stage: at 2:00 the stage becomes 7.
				if(data.minutes == 0)
				{
					data.stage++;
					timeEvent = true;
				}				
			}

			if(timeEvent)
			{
				// log the event
				String theTimeString = new String("Time ");
				// Pads single digits: stage 6 logs "Time 06" and stage 12 logs "Time 12".
				theTimeString = theTimeString + ((data.stage < 10)? ("0"+data.stage):data.stage);				
				
				DragonApp.activityRequestHandler.FlurryLogEvent(theTimeString);
				// Event 1 sends the stage under "level" and the current money under
				// "currentCoins".
				logEventParams(1, ""+data.stage, ""+Profile.instance.money, "", "");
	
			}	
		}
		
		
		/* Flurry Analytics Events */

		
		/**
		 * Logs a flurry analytics event
		 */
		public static void logEvent(String fEvent) {
			DragonApp.activityRequestHandler.FlurryLogEvent(fEvent);
		}
		
		/**
		 * Parameters:
		 * 0 = eventID to find
		 * 1 = First String comment can be blank for not used
		 * 2 = second String comment can be blank for not used
		 * 3 = third String comment can be blank for not used
		 * 4 = fourth String comment can be blank for not used
		 */
		public static void logEventParams(int eventID, String fEvent1, String fEvent2, String fEvent3, String fEvent4)
		{
			// Construct the parameter map.
			Map<String, String> articleParams;
			// Callers pass "" for unused arguments. An unknown eventID logs nothing.
			switch(eventID)
			{				
				case 1:
					articleParams = new HashMap<String, String>();
					articleParams.put("level", fEvent1);
					articleParams.put("currentCoins", fEvent2);
					DragonApp.activityRequestHandler.FlurryLogEventParam("Game Time", articleParams);
					break;
				case 2:
					articleParams = new HashMap<String, String>();
					articleParams.put("item", fEvent1);
					articleParams.put("type", fEvent2);
					articleParams.put("price", fEvent3);
					DragonApp.activityRequestHandler.FlurryLogEventParam("Bought Item", articleParams);
					break;
				case 3:
					articleParams = new HashMap<String, String>();
					articleParams.put("reference", fEvent1);
					articleParams.put("value", fEvent2);
					articleParams.put("level", fEvent3);	
					articleParams.put("quantity", fEvent4);
					DragonApp.activityRequestHandler.FlurryLogEventParam("In App Purchase", articleParams);
					break;
				case 4:
					articleParams = new HashMap<String, String>();
					articleParams.put("reference", fEvent1);
					articleParams.put("value", fEvent2);
					articleParams.put("level", fEvent3);	
					articleParams.put("quantity", fEvent4);
					DragonApp.activityRequestHandler.FlurryLogEventParam("First time paid", articleParams);
					break;

				default:
					break;					
			}			
		}	

	}
