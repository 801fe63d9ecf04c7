/*
 * Maps area names to the classes that implement them, so an area can be built from its name alone.
 * Both create and indexOf scan the areas table in order, match names ignoring case, and stop at
 * the first match.
 */
package com.bralaren.framework;

import com.bralaren.dragon.TGameStore;

public class AreaRegistry 
{

	public static class AreaDef
	{
		public String areaName;
		public String group;
		public Class <? extends GameArea> areaClass;
		public boolean isDefault;
		public AreaDef( String areaName, String group, Class <? extends GameArea> areaClass, boolean isDefault ) 
		{ 
			this.areaName = areaName; 
			this.group = group; 
			this.areaClass = areaClass; 
			this.isDefault = isDefault; 
		} 
	}

	
	/**
	 * Table order sets the positions that indexOf returns. Only the first entry has isDefault set.
	 */
	public static final AreaDef areas[] = new AreaDef[] {
		new AreaDef( "Xmas", 			"MainMenu", 	(com.bralaren.dragon.GameLayer.class), true ),
		new AreaDef( "Menu", 			"MainMenu", 	(com.bralaren.dragon.MainMenu.class), false ),		
		new AreaDef( "Selection", 		"MainMenu", 	(com.bralaren.dragon.SelectionArea.class), false ),		
		new AreaDef( "Store", 			"MainMenu", 	(TGameStore.class), false )
	};  
	  
 	
	/**
	 * Builds the area through the class's no-argument constructor, which must be accessible.
	 * Returns null when no name matches and also when instantiation fails after the stack trace is
	 * printed. A null areaName throws.
	 */
	public static GameArea create( String areaName ) 
	{ 
		for ( int i=0; i<areas.length; i++ )
		{ 
			if ( areaName.equalsIgnoreCase( areas[ i ].areaName ) ) 
			{ 
				try 
				{ 
					return areas[ i ].areaClass.newInstance();
				} 
				catch ( InstantiationException e ) 
				{
					e.printStackTrace(); 
				} 
				catch ( IllegalAccessException e ) 
				{
					e.printStackTrace(); 
				}   
			}    
		}
		return null;
	} 
 
	/**
	 * "menu" returns 1, and a name with no match returns -1.
	 */
	public static int indexOf( String areaName ) 
		{ 
			int count = areas.length; 
			for ( int i=0; i<count; i++ ) 
			{ 
				if ( areaName.equalsIgnoreCase( areas[ i ].areaName ) ) 
					return i;
			}
			return -1;
		}

 

}
