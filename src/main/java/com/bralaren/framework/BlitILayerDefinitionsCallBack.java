/*
 * Callback pair for being told when a layer loads or unloads.
 */
package com.bralaren.framework;

public interface BlitILayerDefinitionsCallBack {
   public void onLayerLoaded();
   public void onLayerUnloaded();
}
