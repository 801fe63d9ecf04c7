/*
 * Loads and unloads image textures listed in a binary definition tree of main groups, sub-groups
 * and files. initialize reads the tree, loads every file marked for preloading and arms update;
 * enterZone then queues unload requests for the old area's groups and load requests for the new
 * one. update runs once per frame as a state machine: it waits for a fade, works through the
 * requests a batch per frame with loadedCount as its cursor, runs the one-time progress stages for
 * atlases, particles and sound effects, draws the percent, and starts the fade back in. The
 * requests vector, loadedCount and percent are shared by these steps, and queueGroupFiles finds
 * nothing until the tree is loaded.
 */
package com.bralaren.dragon;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.bralaren.framework.AreaRegistry;
import com.bralaren.framework.BinaryFileReader;
import com.bralaren.framework.ImageDrawer;
import com.bralaren.framework.TMainForm;

import java.util.Collections;
import java.util.Vector;

public class ResourceLoader {
    private static final int    queueDepthA                = 2;
    private static final int    loadingState               = 3;
    private static final int    unloadState                = 4;
    private static final int    fadeInState                = 5;
    private static final int    queueDepthE                = 3;
    private static final int    DEFAULT_SLOTS              = 4;
    private static final int    MODE_NONE                  = 0;
    private static final int    MODE_PLAIN                 = 1;
    
    private static final com.bralaren.framework.Types.FloatPoint    barOrigin     = new com.bralaren.framework.Types.FloatPoint(404.0f, 45.0f);
    private static final com.bralaren.framework.Types.FloatPoint    barPosition   = new com.bralaren.framework.Types.FloatPoint(970.0f, 690.0f);
    
    /**
     * Read from the definition file by ordinal, so the order of these constants must match the
     * numbers stored there; an out-of-range number throws.
     */
    private enum ColorMode { ecmColorModeAuto,
        ecmColorModeSD,
        ecmColorModeHD };

    /**
     * Also read by ordinal, so reordering these constants changes the meaning of existing
     * definition files.
     */
    private enum LoadPolicy { elmLoadUnload,        //!< The file may be loaded and unloaded.
        elmLoadNeverUnload,     //!< The file is never unloaded.
        elmPreLoad };           //!< The file is loaded in initialize().
    
    public enum LoadMode { elmUnload,   //!< Queued for unloading.
        elmLoad };      //!< Queued for loading.
    
    private class FileDef                           //! File details.
    {
        int			typeId;						//!< ID of the image in the ImageRegistry.
        String		folder;						//!< Folder of the file under the graphics folder.
        String		fileName;					//!< The name of the file (filename without path).
        LoadPolicy	policy;						//!< Whether and when this file is loaded/unloaded.
        ColorMode	colorMode;					//!< Color mode of the texture.
        
        FileDef(){
            typeId = 0;
            folder = "";
            fileName = "";
            policy = LoadPolicy.elmLoadUnload;
            colorMode = ColorMode.ecmColorModeAuto;
        }
    }
    
    private class SubGroup                            //! Sub-group list.
    {
        String			name;				//!< The name of the Sub-group.
        boolean			flagged;
        Vector<FileDef>	files;          //!< Array of files to be loaded/unloaded.
        
        SubGroup(){
            name = "";
            flagged = false;
            files = new Vector<FileDef>();
        }
    }
    
    private class MainGroup                         //! Master group list.
    {
        String					name;       //!< The name of this group.
        Vector<SubGroup>        subGroups;	//!< Array of sub-group definitions.
        
        MainGroup(){
            name = "";
            subGroups = new Vector<SubGroup>();
        }
    }
    
    private class GroupList                         //! Main group list.
    {
        String  				name;        	//!< Name of the group list.
        Vector<MainGroup> 	mainGroups;     	//!< initial array of groups
        
        GroupList(){
            name = "";
            mainGroups = new Vector<MainGroup>();
        }
    }
    
    private class DataTree                          //! Holds data structure definitions
    {
        String 	    marker;		//!< Must match dataMarker for the structure to be read.
        String  	name;		//!< Name of the data tree.
        GroupList   root;		//!< The root of this tree.
        
        DataTree(){
            marker = "";
            name = "";
            root = new GroupList();
        }
    }
    
    private class LoadRequest                       //! Used to keep track of queued files
    {
        FileDef		file;		//!< File to be loaded/unloaded.
        LoadMode	mode;		//!< State of the File (action to be performed).
        
        LoadRequest(){
            file = new FileDef();
            mode = LoadMode.elmLoad;
        }
    }
    
    /**
     * Tracks the stages that run after the queue is empty. start sets stage 1, runProgressStage
     * advances it, and reset clears active, which ends the stages. percent here is this object's
     * own counter, which is added into the loader's progress figure.
     */
    private class LoadProgress                 // Class to manage loading progress
    {
        private boolean        	active;
        private int             stage;
        private int             percent;
        
        public LoadProgress(){
            reset();
        }
        
        public void start(){
            active = true;
            stage = 1;
            percent = 0;
        }
        
        public void reset(){
            active = false;
            stage = 0;
            percent = 0;
        }
    }
    
    private final String       version = "v2.0";
    private final String       dataMarker = "$DEF$";
    private final String       copyright = "Data Definition " + version + " Coded by Sam Example. Copyright 2012 Example Studio.";
    
    /**
     * Values of stateHolder in update(), together with loadingState, unloadState and fadeInState;
     * all of them must stay distinct for the switch there.
     */
    private final int          noneState = 0;    //States for loading purposes
    private final int          basicState = 1;
    private final int          waitFadeState = 2;
    
    /**
     * processBatch breaks only after its count exceeds this value, so one call handles up to six
     * requests.
     */
    private final int          batchLimit = 5;
    
    //Progress state
    private final int          slotLimit = 5;
    private final int          stepLimit = 5;
    private final int          barOffsetA = 15;
    private final int          barOffsetB = 35;
    private final int          stepSize = 5;
    /**
     * While the stages are active, this is added to the total in the percent formula, so the
     * stages fill part of the bar; e.g. 20 requests give a total of 80, and with all 20 handled
     * and no stage progress the bar reads 25%.
     */
    private final int          stageWeight = 60;
    /**
     * Must be 1 to match the stage that LoadProgress.start sets.
     */
    private final int          stageStart = 1;                                    // SubProgress stages
    private final int          stageLoad = 2;
    private final int          stageUnload = 3;
    private final int          stageDone = 4;
    private final int          barMaxWidth = 190;
    private final int          scaleCode = 47;
    
    // End of progress state
    
    private LoadProgress       progress = null;
    
    
    private com.bralaren.framework.Types.PendingValue controller;
    private boolean 			highQuality;
    private DataTree	 		dataTree;
    /**
     * Pending load and unload requests in the order they were queued; processBatch and
     * processQueue handle them in that order.
     */
    private Vector<LoadRequest> requests;
    /**
     * Index of the next request processBatch handles, and also the count of handled requests in
     * the percent formula.
     */
    private int 				loadedCount;
    private int 				pendingCount;
    private int					percent;
    private int[]				counters;
    /**
     * Passed as the second argument to fader.startFade in update.
     */
    private int 				progressValue;
    /**
     * When true, update handles the whole queue in one frame without waiting for a fade.
     */
    private boolean				forceLoad;
    private boolean				loadFinished;
    private com.bralaren.framework.Types.PendingValue stateHolder;
    public 	String		 		zoneName;
    public String				currentArea;
    /**
     * -1 until the first known zone is entered.
     */
    private int					areaIndex;
    private int 				frameCounter;
    private boolean				ready;
    /**
     * Set when the new zone's group is already loaded; update then only starts one fade and skips
     * its state machine.
     */
    private boolean				inArea;
    /**
     * Ensures that fade starts only once per enterZone.
     */
    private boolean				flushed;
    
    public ResourceLoader(com.bralaren.framework.Types.PendingValue controller, boolean highQuality){
        this.controller = controller;
        this.highQuality = highQuality;
        
        dataTree = new DataTree();
        requests = new Vector<LoadRequest>();
        
        loadedCount = 0;
        pendingCount = 0;
        percent = 0;
        counters = new int[3];

        for(int i = 0; i < 3; i++){
            counters[i] = 0;
        }
        
        progressValue = 0;
        forceLoad = false;
        loadFinished = false;
        progress = new LoadProgress();
        // Arming the stages here makes the first loading pass run them. start is reachable only
        // from this class and is called only here, so later passes skip the stages.
        progress.start();
        // noneState keeps update idle until reset switches it to basicState.
        stateHolder = new com.bralaren.framework.Types.PendingValue(noneState, noneState);
        zoneName = new String("");
        currentArea = new String("");
        areaIndex = -1;
        frameCounter = 0;
        ready = false;
        inArea = false;
    }
    
    /**
     * Blanks the tree and empties the queue before the superclass finalizer, which the finally
     * block always reaches.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            releaseResources();
            clearDataStruct();
            requests.clear();
            
            zoneName = null;
            currentArea = null;
        } finally {
            super.finalize();
        }
    }

    /**
     * Switches update to basicState. The queue is emptied first, so callers queue requests after
     * calling this, as enterZone does.
     */
    public void reset(){
        
        pendingCount = 0;
        percent = 0;
        forceLoad = false;
        loadFinished = false;
        loadedCount = 0;
        requests.clear();
        stateHolder.value = basicState;
    }
    
    private boolean loadDataStruct(){
        boolean result = false;
        
        String dataStructFileName;
        // HIGH_RES_WIDTH selects the HD definition; any other width selects the SD one.
        if(Display.width == Display.HIGH_RES_WIDTH) dataStructFileName = "datastruct.dat";
        else dataStructFileName = "datastructSD.dat";
        BinaryFileReader br = new BinaryFileReader(dataStructFileName, Files.FileType.Internal);
        
        // Returns false when the file could not be read or its marker differs; in the second case
        // the marker field is still overwritten.
        if(br.loaded){
            dataTree.marker = br.readString();
            if(dataTree.marker.equals(dataMarker)){
                dataTree.name = br.readString();
                dataTree.root.name = br.readString();
                int groupQuant = br.readInt();
                // Replacing the vector drops any groups left from an earlier read.
                dataTree.root.mainGroups = new Vector<MainGroup>();
                
                for(int i = 0; i < groupQuant; i++){
                    MainGroup mainGroup = new MainGroup();
                    mainGroup.name = br.readString();
                    int subGroupQuant = br.readInt();
                    mainGroup.subGroups = new Vector<SubGroup>();
                    
                    for(int j = 0; j < subGroupQuant; j++){
                        SubGroup subGroup = new SubGroup();
                        subGroup.name = br.readString();
                        subGroup.flagged = false;
                        
                        int fileQuant = br.readInt();
                        subGroup.files = new Vector<FileDef>();
                        
                        for(int k = 0; k < fileQuant; k++){
                            FileDef file = new FileDef();
                            // Field order in the file: typeId, file name, folder, policy ordinal,
                            // color mode ordinal.
                            file.typeId = br.readInt();
                            file.fileName = br.readString();
                            file.folder = br.readString();
                            file.policy = LoadPolicy.values()[br.readInt()];
                            file.colorMode = ColorMode.values()[br.readInt()];
                            subGroup.files.addElement(file);
                        }
                        mainGroup.subGroups.addElement(subGroup);
                    }
                    dataTree.root.mainGroups.addElement(mainGroup);
                }
                result = true;// Tree is loaded
            }
        }
        return result;
    }
    private void clearDataStruct(){
        // Blanks each entry before clearing the lists, leaving an empty tree in which
        // queueGroupFiles matches nothing.
        dataTree.marker = "";
        dataTree.name = "";
        dataTree.root.name = "";
        int groupQuant = dataTree.root.mainGroups.size();
        
        for(int i = 0; i < groupQuant; i++){
            
            dataTree.root.mainGroups.get(i).name = "";
            int subGroupQuant = dataTree.root.mainGroups.get(i).subGroups.size();
            
            for(int j = 0; j < subGroupQuant; j++){
                dataTree.root.mainGroups.get(i).subGroups.get(j).name = "";
                dataTree.root.mainGroups.get(i).subGroups.get(j).flagged = false;
                int fileQuant = dataTree.root.mainGroups.get(i).subGroups.get(j).files.size();
                
                for(int k = 0; k < fileQuant; k++){
                    dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).typeId = 0;
                    dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).fileName = "";
                    dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).folder = "";
                    dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).policy = LoadPolicy.elmLoadUnload;
                    dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).colorMode = ColorMode.ecmColorModeAuto;
                }
                dataTree.root.mainGroups.get(i).subGroups.get(j).files.clear();
            }
            dataTree.root.mainGroups.get(i).subGroups.clear();
        }
        dataTree.root.mainGroups.clear();
    }
    
    private void clearCache(){
    }
    private void releaseResources(){
    }
    
    /**
     * Only the SD mode selects RGBA4444; the other two modes and the default use RGBA8888.
     */
    private Pixmap.Format toPixmapFormat(ColorMode mode){
        Pixmap.Format format;
        switch(mode){
            case ecmColorModeAuto:
                format = Pixmap.Format.RGBA8888;
                break;
            case ecmColorModeSD:
                format = Pixmap.Format.RGBA4444;
                break;
            case ecmColorModeHD:
                format = Pixmap.Format.RGBA8888;
                break;
            default:
                format = Pixmap.Format.RGBA8888;
                break;
        }
        return format;
    }
    
    // Rounds up to the next listed power of two; returns 0 if the size is above 1024.
    private int roundUpToPowerOfTwo(int imageSize){
        // E.g. 300 gives 512, and 5 gives 8, the smallest listed size.
        int[] powersOfTwo = { 8, 16, 32, 64, 128, 256, 512, 1024 };
        int powerNum = 0;
        
        for(int i = 0; i < powersOfTwo.length; i++){
            if(imageSize <= powersOfTwo[i]){
                powerNum = powersOfTwo[i];
                break;
            }
        }
        
        return powerNum;
    }
    
    /**
     * Builds the path graphicsFolder/folder/fileName. When the file exists, it creates a texture
     * whose format depends on highQuality and the extension, then registers it. The result is that
     * of ImageRegistry.addImage, or false for a missing or unsupported file.
     */
    private boolean loadImageFile(FileDef file){
        boolean result = false;
        String path = AssetPaths.graphicsFolder + "/" + file.folder + "/" + file.fileName;
        FileHandle handle = Gdx.files.internal(path);
        
        if(handle.exists()){
            // Sets percent by the same formula as updateProgressPercent, so the log shows the
            // current figure; percent keeps its old value while nothing has been counted.
            int total = requests.size() + (progress.active ? stageWeight : 0);
            int current = loadedCount + (progress.active ? progress.percent : 0);
            if(total > 0 && current > 0){
                percent = (current * 100) / total;
                if(percent > 100) percent = 100;
            }

            TMainForm.logMessage("Loading file: "+handle.name() + " at percentage " + percent);
            
            ImageRegistry.ImageEntry image = new ImageRegistry.ImageEntry();
            image.id = file.typeId;
            image.name = handle.nameWithoutExtension();
            // path receives only the extension, which the format choice below compares
            // case-insensitively.
            image.path = handle.extension();
            
            // jpg textures get RGB formats without alpha. High quality uses 8 bits per channel;
            // otherwise the textures use the 16-bit RGB565 or RGBA4444 formats.
            if(highQuality){
                if(image.path.equalsIgnoreCase("jpg"))
                    image.texture = new Texture(Gdx.files.internal(path), Pixmap.Format.RGB888, false);
                if(image.path.equalsIgnoreCase("png"))
                    image.texture = new Texture(Gdx.files.internal(path), Pixmap.Format.RGBA8888, false);
            }else{
                if(image.path.equalsIgnoreCase("jpg"))
                    image.texture = new Texture(Gdx.files.internal(path), Pixmap.Format.RGB565, false);
                if(image.path.equalsIgnoreCase("png"))
                    image.texture = new Texture(Gdx.files.internal(path), Pixmap.Format.RGBA4444, false);
            }
            if(image.texture == null){                    // Neither jpg nor png: skip the file.
                TMainForm.logMessage("Loader | Unsupported file type: " + handle.name());
                return false;
            }
            image.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            image.height = image.texture.getHeight();
            image.width = image.texture.getWidth();
            
            result = ImageRegistry.addImage(image);
        }else{                                            // handle file not found...
            TMainForm.logMessage("Loader | File not found: " + handle.name());
        }
        
        return result;
    }
    
    /**
     * Only files with the elmLoadUnload policy are removed from ImageRegistry by typeId; other
     * files stay loaded, and the method returns false for them.
     */
    private boolean unloadImageFile(FileDef file){
        boolean result = false;
        if(file.policy == LoadPolicy.elmLoadUnload){
            result = ImageRegistry.removeById(file.typeId);
        }
        return result;
    }
    
    /**
     * Loads every elmPreLoad file directly, outside the queue, and ignores each result.
     */
    private void preloadFiles(){
        int size = dataTree.root.mainGroups.size();
        for(int i = 0; i < size; i++){
            int subSize = dataTree.root.mainGroups.get(i).subGroups.size();
            for(int j = 0; j < subSize; j++){
                int fileSize = dataTree.root.mainGroups.get(i).subGroups.get(j).files.size();
                for(int k = 0; k < fileSize; k++){
                    if(dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).policy == LoadPolicy.elmPreLoad){
                        loadImageFile(dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k));
                    }
                }
            }
        }
    }
    
    /**
     * Skips a request whose FileDef object and mode are both already queued, so a file can sit in
     * the queue once for loading and once for unloading.
     */
    private void enqueueLoad(FileDef file, LoadMode mode){
        // Check if its already flagged.
        int size = requests.size();
        for(int i = 0; i < size; i++){
            // Compares by reference, so two FileDef objects with the same typeId are both queued.
            if(requests.get(i).file == file && requests.get(i).mode == mode){
                return;
            }
        }
        // Not yet flagged; added to the requests list.
        LoadRequest request = new LoadRequest();
        request.file = file;
        request.mode = mode;
        requests.add(request);
    }
    
    // Removes each unload request together with a later load request for the same file.
    public void cancelPairedRequests(){
        // Holds index pairs (unload, later load); a load that two unloads match is held once. The
        // inner scan starts at i, but entry i is an unload, so only a later entry can match.
        // Matching is by typeId, not by object.
        Vector<Integer> queue = new Vector<Integer>();
        
        // The bound is read once. Nothing is removed until the scan ends, so the stored indices
        // stay valid.
        int size = requests.size();
        for(int i = 0; i < size; i++){    //Action = elmUnload
            if(requests.get(i).mode == LoadMode.elmUnload){
                int count = requests.size();
                for(int j = i; j < count; j++){
                    if(requests.get(i).file.typeId == requests.get(j).file.typeId &&
                       requests.get(j).mode == LoadMode.elmLoad){
                        // i changes on each outer pass, so it is never added twice.
                        queue.addElement(new Integer(i));    //Queue erase
                        if(!queue.contains(j)) queue.addElement(new Integer(j));
                        break;
                    }
                }
            }
        }
        if(queue.size() > 0){
            // Ascending order lets each removal subtract the number of removals made so far; e.g.
            // pairs at 1 and 4 remove index 1, then index 4 - 1 = 3.
            Collections.sort(queue);
            int len = queue.size();
            for(int i = 0; i < len; i++){
                int value = queue.get(i).intValue();
                requests.removeElementAt(value - i);    // Each earlier removal shifts the later indices down by one.
            }
        }
    }
    
    /**
     * The main group name is matched case-insensitively, and every group with that name is
     * searched. An empty subGroupName queues every file of the group. A sub-group name with an
     * empty fileName queues every file of each matching sub-group. A sub-group name plus a file
     * name queues only the first matching file in each matching sub-group.
     */
    public void queueGroupFiles(String mainGroupName, String subGroupName, String fileName, LoadMode action){
        int      groupCount, subGroupCount, fileCount;							// Loop bounds
        groupCount = dataTree.root.mainGroups.size();
        for(int i = 0; i < groupCount; i++){
            if(dataTree.root.mainGroups.get(i).name.equalsIgnoreCase(mainGroupName)){
                subGroupCount = dataTree.root.mainGroups.get(i).subGroups.size();
                for(int j = 0; j < subGroupCount; j++){
                    if(!subGroupName.equals("")){                                         // Sub group specified?
                        if(dataTree.root.mainGroups.get(i).subGroups.get(j).name.equalsIgnoreCase(subGroupName)){
                            fileCount = dataTree.root.mainGroups.get(i).subGroups.get(j).files.size();
                            for(int k = 0; k < fileCount; k++){
                                if(!fileName.equals("")){                                    // File specified?
                                    if(dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k).fileName.equalsIgnoreCase(fileName)){
                                        enqueueLoad(dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k), action);
                                        break;				// Quit loop when file found
                                    }
                                }else{                                                // No filename specified; add all group files to the queue
                                    enqueueLoad(dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k), action);
                                }
                            }
                        }
                    }else{                                // No sub group name specified; add all group files to the queue
                        fileCount = dataTree.root.mainGroups.get(i).subGroups.get(j).files.size();
                        for(int k = 0; k < fileCount; k++){
                            enqueueLoad(dataTree.root.mainGroups.get(i).subGroups.get(j).files.get(k), action);
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Handles every request synchronously in queue order, then empties the queue and resets
     * loadedCount; update uses it when forceLoad is set.
     */
    public void processQueue(){
        int count = requests.size();
        for(int i = 0; i < count; i++){
            switch(requests.get(i).mode){
                case elmUnload: 		// This file is flagged for unloading
                    unloadImageFile(requests.get(i).file);
                    break;
                case elmLoad: 			// This file is flagged for loading
                    loadImageFile(requests.get(i).file);
                    break;
            }
        }
        loadedCount = 0;
        requests.clear();								//Clear the processed queue
    }
    
    /**
     * Loads each queued file whatever its mode, and leaves the queue and loadedCount as they are.
     */
    public void loadAllQueued(){
        int count = requests.size();
        for(int i = 0; i < count; i++){
            loadImageFile(requests.get(i).file);
        }
    }
    
    /**
     * Unloads each queued file whatever its mode and keeps the queue; files without elmLoadUnload
     * stay loaded.
     */
    public void unloadAllQueued(){
        int count = requests.size();
        for(int i = 0; i < count; i++){
            unloadImageFile(requests.get(i).file);
        }
    }
    
    public void setProgressValue(int value){
        progressValue = value;
    }
    
    /**
     * The tree must be read before preloadFiles walks it. reset then arms update, which goes
     * straight to fadeInState if nothing is queued before its next basicState frame.
     */
    public void initialize(){
        loadDataStruct();
        preloadFiles();
        reset();
    }
    
    /**
     * Example: 14 requests with 6 handled and no active stages give 6 * 100 / 14 = 42 by integer
     * division. The result is capped at 100 and left unchanged while current is 0.
     */
    private void updateProgressPercent(){
        int total = requests.size() + (progress.active ? stageWeight : 0);
        int current = loadedCount + (progress.active ? progress.percent : 0);
        if(total > 0 && current > 0){
            percent = (current * 100) / total;
            if(percent > 100) percent = 100;
        }
    }
    
    /**
     * Draws the loader background at the origin and the percent as a label at a fixed point.
     */
    private void drawProgress(){
        ImageDrawer.draw("LoaderImage_01", 0.0f, 0.0f);
        com.bralaren.framework.LabelDrawer.drawLabel(1, (percent+"%"), 820.0f, 545.0f, ImageDrawer.white);
    }
    
    private void updateBarWidth(){
        int barWidth = (percent * barMaxWidth) / 100;
    }
    
    
    private boolean hasPendingLoads(){
        return false;
    }
    
    private boolean hasPendingUnloads(){
        return false;
    }
    
    /**
     * Resumes at loadedCount, so the work spreads over frames; e.g. 14 requests are handled as 6,
     * 6 and 2, which leaves loadedCount at 6, 12 and 14.
     */
    private void processBatch(){
        int batchCount = 0;
        int count = requests.size();
        for(int i = loadedCount; i < count; i++){
            switch(requests.get(i).mode){
                case elmUnload: 		// This file is flagged for unloading
                    unloadImageFile(requests.get(i).file);
                    break;
                case elmLoad: 			// This file is flagged for loading
                    loadImageFile(requests.get(i).file);
                    break;
            }
            batchCount++;
            if(batchCount > batchLimit) break;                // Limit the work done per frame.
        }
        // batchCount includes the request handled just before the break, so the cursor moves past
        // every request handled.
        loadedCount += batchCount;
    }
    
    /**
     * Advances at most one stage per call, that is, per frame. The atlas load runs once. The
     * single and group particle stages repeat until their loader returns false. The last stage
     * loads sound effects and resets the progress, so the next call returns false and update moves
     * on.
     */
    private boolean runProgressStage(){     // Returns true if the progress stages were active.
        boolean result = false;
        
        if(progress.active){
            switch(progress.stage){
                case stageStart:
                    TMainForm.logLine("Initializing Atlas Manager");
                    com.bralaren.framework.AtlasManager.load();
                    TMainForm.logLine("Atlas Manager Initialized - Processing Single Particles...");
                    progress.stage++;
                    break;
                case stageLoad:
                    if(!DragonApp.screenRenderer.loadNextSingles()){
                        progress.stage++;
                        TMainForm.logLine("Done with Single Particles! Moving to Group Particles...");
                    }
                    break;
                case stageUnload:
                    if(!DragonApp.screenRenderer.loadNextGroups()){
                        progress.stage++;
                        TMainForm.logLine("Done with Group Particles! Moving to SFX data...");
                    }
                    break;
                case stageDone:
                    DragonApp.soundManager.loadSoundEffects(Display.sfxFileNames);
                    TMainForm.logLine("Done with SFX! Resetting loader...");
                    progress.reset();
                    break;
            }
            
            // Skipped on the frame that ran reset, so percent stays 0.
            if(progress.active){
                progress.percent += stepSize;
            }
            
            result = true;
        }
        return result;
    }

    /**
     * Per-frame state machine. basicState either finishes at once (empty queue), handles the queue
     * without fading (forceLoad), or waits for the fade. loadingState then processes batches and
     * progress stages while drawing the bar, and fadeInState fades back in and returns to
     * noneState.
     */
    public void update(float deltaTime){
        
        // While inArea is set, no state runs: the fade starts once and the queue is left alone.
        if(inArea){
            if(!flushed){
                flushed = true;
                TMainForm.getInstance().fader.startFade(0, progressValue);
            }
        }else{
            switch(stateHolder.value){
                case noneState:
                    break;
                case basicState:
                    if(requests.size() == 0){										// There is nothing to queue
                        stateHolder.value = fadeInState;
                    }else{
                        if(!forceLoad){												// All targets must fade out before they are loaded
                            stateHolder.value = waitFadeState;
                        }else{
                            // processQueue also empties requests and zeroes loadedCount, so
                            // fadeInState finds an empty queue.
                            processQueue();        // The targets won't fade out
                            stateHolder.value = fadeInState;
                        }
                    }
                    break;
                case waitFadeState:
                    // Moves on once the fader's state equals the value of noneState, 0.
                    if(TMainForm.getInstance().fader.state == noneState){            // Monitor the fade value.
                        hasPendingLoads();
                        stateHolder.value = loadingState;								// Loading stage.
                    }
                    break;
                case loadingState:
                    // Batches go first; the progress stages start only once loadedCount has
                    // reached the queue size.
                    if(loadedCount < requests.size()){                                    // all the files dequeued to load/unload?
                        processBatch();            // Process the queued requests
                    }else{
                        if(!runProgressStage()){                //Jump to the next phase after progress stages are done
                            stateHolder.value = unloadState;
                        }
                    }
                    // The percent update and drawing also run on the frame that switches to
                    // unloadState.
                    updateProgressPercent();
                    updateBarWidth();
                    drawProgress();
                    break;
                case unloadState:
                    hasPendingUnloads();
                    stateHolder.value = fadeInState;
                    break;
                case fadeInState:
                    // noneState keeps update idle until reset is called again.
                    stateHolder.value = noneState;
                    TMainForm.getInstance().fader.startFade(0, progressValue);
                    break;
            }
        }
    }
    
    /**
     * Looks the zone up in AreaRegistry. If the zone's group is already the current area, no files
     * change and only a fade starts. Otherwise it queues the old group for unloading and the new
     * group for loading.
     */
    public void enterZone(String newZoneName){
        String zone = new String(newZoneName);
        // An unknown name leaves zoneName, areaIndex and currentArea unchanged.
        if(AreaRegistry.indexOf(zone) == -1){            // Unknown zone: stay where we are.
            TMainForm.logMessage("Loader | Unknown zone: " + zone);
            return;
        }
        zoneName = zone;
        int newZoneIndex = AreaRegistry.indexOf(zone);
        
        // if the area has changed:
        if(newZoneIndex != areaIndex && areaIndex != -1){
            if(AreaRegistry.areas[newZoneIndex].isDefault != true){
                boolean result = AreaRegistry.areas[areaIndex].isDefault;
            }
        }
        
        areaIndex = newZoneIndex; // update current area index
        // now we check if the area's script is already loaded:
        if(currentArea.equalsIgnoreCase(AreaRegistry.areas[newZoneIndex].group)){
            TMainForm.getInstance().fader.startFade(0, 11);
            // Both branches set 12, which update later passes to fader.startFade.
            setProgressValue(12);
            frameCounter = TMainForm.getInstance().programControl.controlState;
            flushed = false;
            inArea = true;
        }else{
            // Queue unloading of the old script and loading of the new one:
            inArea = false;
            // reset runs only when an area was recorded. On the first zone, update keeps whatever
            // state initialize's reset and any earlier frames left.
            if(!currentArea.equalsIgnoreCase("")) this.reset();
            TMainForm.getInstance().fader.startFade(0, 11);
            // Unload requests are queued before load requests, so processQueue and processBatch
            // unload the old group first.
            if(!currentArea.equalsIgnoreCase("")) queueScriptGroups(currentArea, LoadMode.elmUnload);
            currentArea = AreaRegistry.areas[newZoneIndex].group;
            queueScriptGroups(AreaRegistry.areas[newZoneIndex].group, LoadMode.elmLoad);
            setProgressValue(12);
            frameCounter = TMainForm.getInstance().programControl.controlState;
        }
    }
    
    /**
     * Maps an area group to main groups: "AllBase" queues one, "MainMenu" queues ten, and any
     * other name queues nothing.
     */
    public void queueScriptGroups(String cScript, LoadMode mode){
        if(cScript.equalsIgnoreCase("AllBase"))
            queueGroupFiles("AllBase", "", "", mode);
        
        if(cScript.equalsIgnoreCase("MainMenu")){
            queueGroupFiles("MainMenu", "", "", mode);
            queueGroupFiles("Pack01", "", "", mode);
            queueGroupFiles("AlwaysPresent", "", "", mode);
            queueGroupFiles("ConsumableIco", "", "", mode);
            queueGroupFiles("Atlas_SketchMan", "", "", mode);
            queueGroupFiles("Store", "", "", mode);
            queueGroupFiles("Locations", "", "", mode);
            queueGroupFiles("Props", "", "", mode);
            queueGroupFiles("InGameMenus", "", "", mode);
            queueGroupFiles("Enemies", "", "", mode);
        }
    }
}
