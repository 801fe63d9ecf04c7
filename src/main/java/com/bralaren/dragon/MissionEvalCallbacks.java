/*
 * Holds the mission evaluators. Each one compares an incoming event with the mission assigned to a
 * slot and, when it counts the event, adds to that slot's startCount in MissionManager.slots. The
 * slot's missionId indexes TMissionDefinition.MISSIONS, whose missionEvent, targetAmount,
 * targetSubType and range fields drive the decision. Some evaluators only check a PlayerController
 * flag or the player's runCoins and then hand the event to another evaluator for the same slot.
 * Progress therefore stays in one place whichever route counts it.
 */
package com.bralaren.dragon;

/**
 * Each callback judges one event for one mission slot. It returns -1 when it does not count the
 * event, 0 when it counted it but the target is not met, and 1 when the mission's condition is
 * met. Callbacks are shared singletons with no per-slot state; all progress lives in
 * MissionManager.slots.
 */
public class MissionEvalCallbacks
{	
	//*********************************************************************************
	//
	public static class ProgressSumCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		/**
		 * Created on the first getInstance call, and every later call returns this same object.
		 * The other evaluators below follow the same pattern.
		 */
		private static ProgressSumCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ProgressSumCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ProgressSumCallback();
				return instance;
			}
			else
				return instance;
		}	
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = 0;
			// missionSystemSlotID must be a valid index into MissionManager.slots, and the slot's
			// missionId a valid index into MISSIONS; otherwise the array access throws.
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			// Event names match ignoring case. eventName must not be null, since the comparison is
			// called on it.
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// Adds paramCount as given. A zero adds nothing, and a negative value lowers
				// progress.
				MissionManager.slots[missionSystemSlotID].startCount += paramCount;
	
				// Example: with targetAmount 10 and startCount 7, a paramCount of 4 gives 11, so 1
				// is returned. The count is not reset here, so every later matching event also
				// returns 1.
				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class SubtypeCountCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static SubtypeCountCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static SubtypeCountCallback getInstance()
		{
			if(instance == null)
			{
				instance = new SubtypeCountCallback();
				return instance;
			}
			else
				return instance;
		}	
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			// Counts an event only when its name matches and paramCount equals the mission's
			// targetSubType, so paramCount serves here as a type code rather than an amount.
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0
					&& paramCount == TMissionDefinition.MISSIONS[missionId].targetSubType)
			{
				// Each matching event adds exactly one. Example: with targetSubType 2 and
				// targetAmount 3, events with paramCount 2, 5, 2, 2 give counts 1, unchanged (-1
				// returned), 2 and 3, and the last returns 1.
				MissionManager.slots[missionSystemSlotID].startCount += 1;
	
				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			// A name mismatch, or a matching name with another subtype, leaves startCount
			// unchanged.
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class SubtypeMatchCountCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static SubtypeMatchCountCallback instance = null;
	
		public static SubtypeMatchCountCallback getInstance()
		{
			if(instance == null)
			{
				instance = new SubtypeMatchCountCallback();
				return instance;
			}
			else
				return instance;
		}
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
	    	int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			// Same rule as SubtypeCountCallback. A name match with any other paramCount returns
			// -1, not 0, so the event is treated as one this mission does not count.
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0
					&& paramCount == TMissionDefinition.MISSIONS[missionId].targetSubType)
			{
				MissionManager.slots[missionSystemSlotID].startCount += 1;
				
				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class AmountSumCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static AmountSumCallback instance = null;
		
		public static AmountSumCallback getInstance()
		{
			if(instance == null)
			{
				instance = new AmountSumCallback();
				return instance;
			}
			else
				return instance;
		}
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// Adds paramCount as an amount, as ProgressSumCallback does. An event carrying 25,
				// with startCount 80 and targetAmount 100, reaches 105 and returns 1.
				MissionManager.slots[missionSystemSlotID].startCount += paramCount;
				
				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }        
	}

	//*********************************************************************************
	//
	public static class SelectedCharProgressCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static SelectedCharProgressCallback instance = null;
		
		public static SelectedCharProgressCallback getInstance()
		{
			if(instance == null)
			{
				instance = new SelectedCharProgressCallback();
				return instance;
			}
			else
				return instance;
		}
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
	    	int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
		    	PlayerController player = GameLayer.getInstance().playerShip;
				// Compares the static PlayerController.selectedChar with targetSubType. If the
				// name matches but another character is selected, control falls through and -1 is
				// returned, so the event is ignored rather than reported as unmet.
				if(PlayerController.selectedChar == TMissionDefinition.MISSIONS[missionId].targetSubType)
				{
					MissionManager.slots[missionSystemSlotID].startCount += paramCount;
					if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
						return 1;
					else
						return 0;
				}
			}
			
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class BoostProgressCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static BoostProgressCallback instance = null;
		
		public static BoostProgressCallback getInstance()
		{
			if(instance == null)
			{
				instance = new BoostProgressCallback();
				return instance;
			}
			else
				return instance;
		}
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			// While hasCoinMagnet is false, events are not counted at all. The flag is read at the
			// moment each event arrives.
			if(PlayerController.hasCoinMagnet)
			{
				// The name check and the sum happen in ProgressTotalCallback for this same slot,
				// so that slot's startCount is updated and the result is returned unchanged.
				return ProgressTotalCallback.getInstance().evaluate(eventName, paramCount, paramData, missionSystemSlotID);
			}
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class ProgressTotalCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static ProgressTotalCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ProgressTotalCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ProgressTotalCallback();
				return instance;
			}
			else
				return instance;
		}	
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// The boost evaluator calls this one directly, so changing this summing rule
				// changes both.
				MissionManager.slots[missionSystemSlotID].startCount += paramCount;
	
				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class MagnetFlagCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static MagnetFlagCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static MagnetFlagCallback getInstance()
		{
			if(instance == null)
			{
				instance = new MagnetFlagCallback();
				return instance;
			}
			else
				return instance;
		}	
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			// The name must match before the flag is read; other events return -1. targetAmount is
			// never consulted, so the mission can complete on its first matching event.
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// Never changes progress. Completion depends only on hasBloodEffects at the moment a
				// matching event arrives.
				if(PlayerController.hasBloodEffects)
				{
					return 1;
				}
				return 0;
			}
			
			return -1;
	    }
	}

//*******************************************************************************************************************************************************************
	public static class ProgressAddCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static ProgressAddCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ProgressAddCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ProgressAddCallback();
				return instance;
			}
			else
				return instance;
		}	
				
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {	    	
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// Adds the event's paramCount to the slot's total. With a paramCount of 1 per
				// event, the target equals the number of matching events.
				MissionManager.slots[missionSystemSlotID].startCount += paramCount;

				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }
	}	
	
	//*********************************************************************************
	//
	public static class ProgressAddThreeCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static ProgressAddThreeCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ProgressAddThreeCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ProgressAddThreeCallback();
				return instance;
			}
			else
				return instance;
		}	
		
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// The increment is paramCount as sent by the caller, the same rule as
				// ProgressAddCallback. No fixed step is applied here.
				MissionManager.slots[missionSystemSlotID].startCount += paramCount;

				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class ProgressAddFiveCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static ProgressAddFiveCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ProgressAddFiveCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ProgressAddFiveCallback();
				return instance;
			}
			else
				return instance;
		}	
		
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {	    	
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			// Uses the same paramCount sum. NotFiredProgressCallback and
			// DelegateWhenNotBlockedCallback forward to this evaluator, so a change here also
			// changes how they count.
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				MissionManager.slots[missionSystemSlotID].startCount += paramCount;

				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			
			return -1;
	    }
	}

//*******************************************************************************************************************************************************************
	public static class ParamRangeCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static ParamRangeCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ParamRangeCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ParamRangeCallback();
				return instance;
			}
			else
				return instance;
		}
	
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0)
			{
				// Both bounds are inclusive, and no progress is stored. Example: with minimumRange
				// 3 and maximumRange 5, a paramCount of 5 returns 1 and 6 returns 0. If
				// minimumRange exceeds maximumRange, no value can pass.
				if(paramCount >= TMissionDefinition.MISSIONS[missionId].minimumRange
						&& paramCount <= TMissionDefinition.MISSIONS[missionId].maximumRange)
				{
					return 1;
				}
				return 0;
			}
			
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class NotFiredProgressCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static NotFiredProgressCallback instance = null;
		
		public static NotFiredProgressCallback getInstance()
		{
			if(instance == null)
			{
				instance = new NotFiredProgressCallback();
				return instance;
			}
			else
				return instance;
		}
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {
			// Once firedOnce is true, every event returns -1, even one whose name matches.
			// Progress counted before that stays in startCount, since nothing here resets it.
			if(!PlayerController.firedOnce)
			{
				return ProgressAddFiveCallback.getInstance().evaluate(eventName, paramCount, paramData, missionSystemSlotID);
			}
			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class DelegateWhenNotBlockedCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static DelegateWhenNotBlockedCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static DelegateWhenNotBlockedCallback getInstance()
		{
			if(instance == null)
			{
				instance = new DelegateWhenNotBlockedCallback();
				return instance;
			}
			else
				return instance;
		}	
				
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {	    	
	        // Reads the current player from the GameLayer singleton, so a player must exist when
	        // this runs.
	        GameLayer layer = GameLayer.getInstance();
	        PlayerController player = layer.playerShip;
    		// Counts only while runCoins is exactly 0. Any other value, including a negative
    		// one, skips the event.
    		if(player.runCoins == 0)
    		{
    			// Forwarded events are summed by ProgressAddFiveCallback, so the event name is
    			// checked only after the runCoins test passes.
    			return ProgressAddFiveCallback.getInstance().evaluate(eventName, paramCount, paramData, missionSystemSlotID);
    		}
    		else
    			return -1;
	    }
	}

	//*********************************************************************************
	//
	public static class ExactCountAddOneIfSubtypeCallback implements TMissionDefinition.IMissionSystemEvalCallback
	{
		private static ExactCountAddOneIfSubtypeCallback instance = null;
	
		// Use getInstance() to return the shared instance
		public static ExactCountAddOneIfSubtypeCallback getInstance()
		{
			if(instance == null)
			{
				instance = new ExactCountAddOneIfSubtypeCallback();
				return instance;
			}
			else
				return instance;
		}	
				
		//-----------------------------------------------------------------------------
	    @Override
	    public int evaluate(String eventName, int paramCount, Object paramData, int missionSystemSlotID)
	    {	    	
			int missionId = 0;
			missionId = MissionManager.slots[missionSystemSlotID].missionId;
	    	
			// Adds one per event whose paramCount equals targetSubType and does not use paramCount
			// as an amount. Example: with targetSubType 4 and targetAmount 3, three events each
			// carrying 4 complete the mission on the third.
			if(eventName.compareToIgnoreCase(TMissionDefinition.MISSIONS[missionId].missionEvent) == 0
					&& paramCount == TMissionDefinition.MISSIONS[missionId].targetSubType)
			{
				MissionManager.slots[missionSystemSlotID].startCount += 1;

				if(MissionManager.slots[missionSystemSlotID].startCount >= TMissionDefinition.MISSIONS[missionId].targetAmount)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
						
			return -1;
	    }
	}
}
