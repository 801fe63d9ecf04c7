/*
 * Maps layer names to BlitILayer subclasses so that a layer can be looked up or built from a
 * string. The static DEFINITIONS table is the only source: indexOfLayer returns a position in it,
 * and createLayer finds the same entry and calls the subclass constructor through reflection,
 * passing the manager reference along. Names are compared ignoring case, and the first matching
 * entry wins.
 */
package com.bralaren.framework;

import com.bralaren.dragon.PausePopup;
import com.bralaren.dragon.MissionCompletePopup;
import com.bralaren.dragon.OptionsPopup;
import com.bralaren.dragon.StoreCategoriesLayer;
import com.bralaren.dragon.TILayer_GameOver;
import com.bralaren.dragon.TILayer_PlayerSelect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class BlitILayerDefinitions
{
  /**
   * Every entry has a null callback. Order matters, because indexOfLayer returns the array
   * position.
   */
  public final static BlitILayerDefinitions[] DEFINITIONS = 
  {
           new BlitILayerDefinitions("ILayer_Options", OptionsPopup.class, null)
          ,new BlitILayerDefinitions("ILayerGameOver", TILayer_GameOver.class, null)
          ,new BlitILayerDefinitions("ILayer_PlayerSelect", TILayer_PlayerSelect.class, null)
          ,new BlitILayerDefinitions("ILayer_StoreCategories", StoreCategoriesLayer.class, null)
          ,new BlitILayerDefinitions("TurtiInGameMenuILayer", PausePopup.class, null)
          ,new BlitILayerDefinitions("ILayer_MissionDisplay", MissionCompletePopup.class, null)
  };

  String name;
  BlitILayerDefinitionsCallBack callback;
  Class<? extends BlitILayer> layerClass;

  /**
   * The class token must name a BlitILayer subclass; createLayer later needs it to declare a
   * constructor that takes a single Object.
   */
  BlitILayerDefinitions(String aName, Class<? extends BlitILayer> aClassName, BlitILayerDefinitionsCallBack aCB)
  {
    name = aName;
    callback = aCB;
    layerClass = aClassName;
  }

  /**
   * Linear, case-insensitive search. A name with no entry is logged and gives -1, and a null name
   * throws from equalsIgnoreCase.
   */
  public static int indexOfLayer(String name) {
    int i;
    for (i=0; i<DEFINITIONS.length; i++) if (name.equalsIgnoreCase(DEFINITIONS[i].name)) return i;
    String errString = "I Layer requested for activation not found -> ";
    errString = errString+name;
    TMainForm.logMessage(errString+" |getBlitILayerIndexByName");
    return -1;
  }

  /**
   * Returns null when no entry matches or when construction fails.
   */
  public static BlitILayer createLayer(String name, Object managerRef_) {
    for (int i=0; i<DEFINITIONS.length; i++) 
    {
      if (name.equalsIgnoreCase(DEFINITIONS[i].name)) {
        try 
        {
          Class<? extends BlitILayer> theClass = null;
          try {
            theClass = DEFINITIONS[i].layerClass;
            // Only a constructor declared with exactly one Object parameter is found. Any
            // reflection failure is printed and the loop moves on, so the method falls through to
            // null.
            Constructor<? extends BlitILayer> constructor = theClass.getDeclaredConstructor(new Class[]{ Object.class });
            return constructor.newInstance(managerRef_);
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          } catch (NoSuchMethodException e) {
            e.printStackTrace();
          } catch (SecurityException e) {
            e.printStackTrace();
          }
        } catch (InstantiationException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
