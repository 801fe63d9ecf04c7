package com.bralaren.framework;

import com.badlogic.gdx.graphics.Texture;
import com.bralaren.dragon.ImageRegistry;

/**
 * This class implements a frame by frame animator by cycling
 * through the current frame based on the animation time.
 */
 
public class FrameAnimator
{
	public static final int STATUS_RUNNING=1;
	public static final int DIRECTION_BACKWARD=-1;
	public static final int STATUS_IDLE=0;
	public static final int MODE_NORMAL=0,STATUS_ADVANCED=2,MODE_PING_PONG=1,STATUS_FINISHED=4,STATUS_WAITING=3,DIRECTION_BACKWARD_ALT=-1,STATUS_PLAYING=1;
	/**
	 * frameTime is the duration of the whole cycle. It is split evenly across the frames to give
	 * frameInterval. loopDelay uses the same units as the fixed step of 16 in update.
	 */
	public int loopDelay,frameTime=1,direction=1,defaultDirection=1,pingPong=0;
	public boolean waitingLoop;
	public long elapsed=0;
	public int frameCount=1,frameInterval=9999,frameWidth,frameHeight;
	public boolean playing=false;
	/**
	 * Frames are numbered from 1 to frameCount.
	 */
	public int currentFrame=1,status=-1;
	public boolean blank=false;
	public Types.IntRef sheetRow=new Types.IntRef(0),sheetColumn=new Types.IntRef(0);
	public String baseName=new String(""),imageName=new String("");
	public ObjectKinds.ObjectDef sheet=new ObjectKinds.ObjectDef();
	public static class FrameBounds
	{
		public int  left,top,width,height;
		public Types.Rect rect;
		FrameBounds(int aLeft,int aTop,int aWidth,int aHeight)
		{
			this.left=aLeft;
			this.top=aTop;
			this.width=aWidth;
			this.height=aHeight;
			this.rect=new Types.Rect(aLeft,aTop,aWidth,aHeight);
		}
	}
	public FrameBounds bounds=new FrameBounds(0,0,0,0);
	public Texture texture=null;
	public void release()
	{
		this.sheetRow=null;
		this.sheetColumn=null;
		this.baseName=null;
		this.imageName=null;
		this.texture=null;
		this.bounds=null;
	}
	private void resetTiming()
	{
		this.waitingLoop=false;
		this.elapsed=0;
		// Forward playback starts on the first frame; any other direction starts on the last.
		if(this.direction==1) this.currentFrame=1;
		else this.currentFrame=this.frameCount;
		this.refreshImage();
		if(this.frameCount==0) this.frameCount=1;
		
		// Integer division happens before rounding, so frameTime 1000 over 3 frames gives 333. The
		// zero guard just above must stay ahead of this division. As in setSpeed, an interval of 0
		// would keep the catch-up loop of update going forever.
		this.frameInterval=Math.round(this.frameTime/this.frameCount);
		if(this.frameInterval<1) this.frameInterval=1;
	}
	/**
	 * Returns the status and also stores it: 0 when stopped, 1 while playing, 2 when a cycle wraps
	 * or bounces, 3 while waiting out loopDelay, and 4 once that wait ends.
	 */
	public int update(long aDeltaTime)
	{
		int Result=0;
		if(!this.playing)
		{
			Result=STATUS_IDLE;
			this.status=Result;
		}
		else
		{
			Result=STATUS_RUNNING;
			this.status=Result;
			// A single-frame animation never advances and reports 1 on every call.
			if(this.frameCount!=1)
			{
				// advances by a fixed step of 16 per update
				this.elapsed+=16;
				if(!this.waitingLoop)
				{
					long timeDiff=this.elapsed-this.frameInterval;
					// When elapsed spans several intervals, one call catches up several frames.
					// With interval 5 and elapsed 16, it advances three frames and leaves 1.
					while(timeDiff>=0)
					{
						//it's time to go to the next or previous frame
						//depending on the direction
						this.currentFrame+=this.direction;
						if(this.currentFrame<1)
						{
							//check if we need to finish or wait
							if(this.loopDelay>0)
							{
								this.waitingLoop=true;
								// Here currentFrame is left one step outside 1..frameCount. The
								// waiting branch below puts it back in range before refreshImage
								// runs again.
								this.elapsed-=this.frameInterval;
								Result=STATUS_ADVANCED;
								this.status=Result;
								break;  //leave loop and wait for next update call
							}
							else
							{
								//rewind the animation
								if(this.pingPong==MODE_NORMAL) this.currentFrame=this.frameCount;
								else
								{
									this.direction=1;
									// Ping-pong turns around without repeating the end frame, so
									// backward playback runs 3,2,1,2,3.
									if (this.frameCount>1) this.currentFrame=2;
									else this.currentFrame=1;
								}
								Result=STATUS_ADVANCED;
								this.status=Result;
							}
						}
						if(this.currentFrame>this.frameCount)
						{
							//check if we need to finish or wait
							if(this.loopDelay>0)
							{
								this.waitingLoop=true;
								this.elapsed-=this.frameInterval;
								Result=STATUS_ADVANCED;
								this.status=Result;
								break;  //leave loop and wait for next update call
							}
							else
							{
								//rewind the animation
								if(this.pingPong==MODE_NORMAL) this.currentFrame=1;
								else
								{
									this.direction=-1;
									if(this.frameCount>1) this.currentFrame=this.frameCount-1;
									else this.currentFrame=this.frameCount;
								}
								Result=STATUS_ADVANCED;
								this.status=Result;
							}
						}
						//adjust elapsed time and pop out frame interval
						this.elapsed-=this.frameInterval;
						timeDiff=this.elapsed-this.frameInterval;
						this.refreshImage();
					}
				}
				else
				{
					// While waiting, elapsed counts toward loopDelay. It starts from whatever was
					// left over when the cycle ended.
					if(this.elapsed>=this.loopDelay)
					{
						this.elapsed-=this.loopDelay;
						this.waitingLoop=false;
						if(this.direction==1)
						{
							//check if ping-pong is off to rewind to the first frame
							if(this.pingPong==MODE_NORMAL) this.currentFrame=1;
							else
							{
								//change to backward direction so we start from
								//the last frame again
								this.direction=-1;
								this.currentFrame=this.frameCount;
							}
						}
						else
						{
							if(this.pingPong==MODE_NORMAL) this.currentFrame=this.frameCount;
							else
							{
								this.direction=1;
								this.currentFrame=1;
							}
						}
						this.refreshImage();
						Result=STATUS_FINISHED;  //end of loop!
						this.status=Result;
					}
					else
					{
						Result=STATUS_WAITING;   //waiting for end of loop delay
						this.status=Result;
					}
				}
			}
		}
		return Result;
	}
	public void start()
	{
		playing=true;
	}
	public void stop()
	{
		playing=false;
	}
	/**
	 * Unlike resetTiming, this restores defaultDirection. It leaves frameInterval and playing
	 * unchanged.
	 */
	public void restart()
	{
		this.elapsed=0;
		this.waitingLoop=false;
		this.direction=this.defaultDirection;
		if(this.direction==1) this.currentFrame=1;
		else this.currentFrame=this.frameCount;
		this.refreshImage();
	}
	/**
	 * Frame names are zero-padded to two digits: base "walk" gives "walk03" for frame 3 and
	 * "walk12" for frame 12.
	 */
	public void refreshImage()
	{
		String frameName=new String("");
		if(currentFrame<10)
		{
			frameName=this.baseName+"0"+this.currentFrame;
		}
		else
		{
			frameName=this.baseName+this.currentFrame;
		}
			// Blank mode resolves the frame through AtlasManager instead. Base name "void" always
			// maps to "void01" and clears the atlas position.
			if (!this.blank)
			{
				// The handle caches the last image, so it is cleared before each frame's lookup.
				this.sheet.position.imageId=-1;
				this.sheet.position.imageIndex=-1;
				this.texture=ImageRegistry.getTexture(this.sheet.position,frameName);
				if (this.texture==null)
				{
					TMainForm.logMessage("Image index out of bounds. Null Image returned -> "+this.baseName);
				}
				else
				{
					this.bounds.left=0;
					this.bounds.top=0;
					this.bounds.width=this.texture.getWidth();
					this.bounds.height=this.texture.getHeight();
				}
			}
			else
			{
				if (this.baseName.equalsIgnoreCase("void"))
				{
					this.sheet.position.imageId=-1;
					this.sheet.position.imageIndex=-1;
					this.texture=ImageRegistry.getTexture(this.sheet.position,"void01");
					this.imageName="";
					this.sheetRow.value=-1;
					this.sheetColumn.value=-1;
				}
				else
				{
					AtlasManager.findTile(frameName,this.sheetRow,this.sheetColumn);
					// A row of -1 means findTile found no tile, so the texture is cleared.
					if (this.sheetRow.value==-1)
					{
						this.texture=null;
					}
					else
					{
						this.imageName=AtlasManager.atlases.get(this.sheetRow.value).tiles.get(this.sheetColumn.value).key;
						this.sheet.position.imageIndex=-1;
						this.sheet.position.imageId=-1;
						this.texture=ImageRegistry.getTexture(this.sheet.position,this.imageName);
						if (this.texture==null)
						{
							TMainForm.logMessage("Image index out of bounds. Null Image returned -> "+this.baseName);
						}
					}
				}
			}
	}
	public void configure(String aBaseName,int aFrameCount,int aFrameWidth,int aFrameHeight,int aTime,int aDirection,
	                      int aDelay,int aType)
	{
		this.baseName=aBaseName;
		this.frameTime=aTime;
		this.direction=aDirection;
		this.defaultDirection=this.direction;
		this.pingPong=aType;
		this.loopDelay=aDelay;
		this.frameCount=aFrameCount;
		this.frameWidth=aFrameWidth;
		this.frameHeight=aFrameHeight;
		// This must run after every field is set, because it reads direction, frameCount and
		// frameTime.
		this.resetTiming();
	}
	public void configureFromDefinition(SpriteDef aDefinition)
	{
		this.baseName=aDefinition.name;
		this.frameTime=aDefinition.id;
		this.direction=aDefinition.dirForward;
		this.loopDelay=aDefinition.offsetX;
		this.frameCount=aDefinition.offsetY;
		this.frameWidth=aDefinition.width;
		this.frameHeight=aDefinition.height;
		this.pingPong=aDefinition.ping;
		this.defaultDirection=this.direction;
		this.resetTiming();
	}
	public void setSpeed(float aPercent)
	{
		// Division happens before scaling: 1000 over 3 frames at 0.5 gives round(166.5) = 167.
		this.frameInterval=Math.round(this.frameTime/this.frameCount*aPercent);
		// An interval of 0 would keep timeDiff non-negative forever in the catch-up loop of
		// update.
		if(this.frameInterval<1) this.frameInterval=1;
	}
	public void setFrame(int frameNumber)
	{
		// Numbers outside 1..frameCount are ignored and nothing changes.
		if((frameNumber>=1) && (frameNumber<=this.frameCount))
		{
			this.currentFrame=frameNumber;
			this.refreshImage();
		}
	}
	/**
	 * This only switches mode; the texture is not reloaded until the next refreshImage.
	 */
	public void setBlank()
	{
		this.blank=true;
		this.imageName="";
		this.sheetRow.value=-1;
		this.sheetColumn.value=-1;
	}
}
