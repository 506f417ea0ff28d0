package atg.repository.search.indexing;

import atg.adapter.secure.GenericSecuredRepository;
import atg.adapter.version.VersionRepository;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;
import atg.versionmanager.AssetVersion;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.event.VersionListener;
import atg.versionmanager.exceptions.VersionException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.Servlet;

/**
 * Implementation of {@link IncrementalLoader}.
 */
@SuppressWarnings("deprecation" )
public class IncrementalLoaderImpl extends LoaderImpl implements IncrementalLoader
{

    // ------------------------------------
    // constants
    // ------------------------------------
    
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IncrementalLoaderImpl.java#2 $$Change: 651448 $";
    
    /**
     * Outcome of one processNextGeneration call, which drives the loop in
     * processQueuedChangesForConfig. Only GENERATION_COMPLETE makes that loop claim another
     * generation. BULK_LOAD leads to bulkLoadWithRetry on the same session, and CANCEL_SESSION
     * makes the loader cancel a session it began itself instead of ending it. INCOMPLETE is the
     * starting value of processResult there and is what remains when the loop never runs.
     */
    public static enum ProcessGenerationResult {
        /**
         * Generation result for pending changes remain
         */
        INCOMPLETE("Incomplete"),
        /**
         * Generation result for no pending changes remaining
         */
        COMPLETE("Complete"),
        /**
         * Generation result for no pending changes for the current generation
         */
        GENERATION_COMPLETE("Generation Complete"),
        /**
         * Generation result to continue loading pending changes as a bulk load
         */
        BULK_LOAD("Bulk Load"),
        /**
         * Generation result to cancel the current associated DocumentSubmitterSession
         */
        CANCEL_SESSION("Cancel Session");
        
        /**
         * Human-readable label exposed through getDescription; it takes no part in comparisons,
         * which use the enum constants themselves.
         */
        private String mDescription;
        
        ProcessGenerationResult(String pDescription) {
            mDescription = pDescription;
        }
        
        public String getDescription() {
            return mDescription;
        }
    };
    
    // ------------------------------------
    // static members
    // ------------------------------------
    
    static final RepositoryItem[] EMPTY_REPOSITORY_ITEM_ARRAY = new RepositoryItem[ 0 ];
    
    /**
     * Context attribute key that regenDocumentsFromParents sets to Boolean.TRUE when a change
     * cannot be narrowed to specific documents. processNextGeneration reads it before releasing
     * the context and turns it into a BULK_LOAD result.
     */
    protected static final String CONTEXT_ATTR_DO_BULK_LOAD = "atg.repository.search.indexing.IncrementalLoaderImpl.doBulkLoad";

    // ------------------------------------
    // members
    // ------------------------------------

    private HashMap mMonitoredItemDescriptors = new HashMap();
    
    /**
     * Built from a field initializer through the overridable createAnalyzer, so a subclass
     * override runs before that subclass's own fields are initialized. monitor() feeds each config
     * to it through addConfig. propertiesChangedForItemDescriptor then asks it which config paths
     * care about a given repository path, descriptor and event.
     */
    DescriptorDependencyAnalyzerImpl mAnalyzer = createAnalyzer();
    
    /***
     * List of IndexingOutputConfigs being monitored
     */
    List mMonitoredOutputConfigs = new ArrayList();
    
    /***
     * Map of configPath to IndexingOutputConfig
     */
    Map mConfigPathToMonitoredOutputConfig = new HashMap();
    
    /**
     * keep track of threads processing each output configuration.
     */    
    private final static Map<IndexingOutputConfig, ProcessQueuedUpdatesThread> mProcessingThreads = new HashMap<IndexingOutputConfig, ProcessQueuedUpdatesThread>();

    /**
     * This property specifies the IndexingPeriodicService.
     */
    IndexingPeriodicService mIndexingPeriodicService;

    /**
     * This property specifies whether to log additional debugging information related to specifiers and matching.
     */
    boolean mLoggingMatchingDebug;
    
    /**
     * Controls the processing of incremental indexing item change events.
     */
    boolean mRecordChangeEvents = true;
    
    // ------------------------------------
    // property accessors
    // ------------------------------------

    /**
     * Accessor for whether incremental indexing item change events should
     * be added to the queue.
     * @param pRecord
     */
    public void setRecordChangeEvents( boolean pRecord )
    {
        // While false, propertiesChanged returns before logging, updating the MonitorInfo or
        // queuing anything, so changes made in that window are dropped rather than buffered.
        mRecordChangeEvents = pRecord;
    }
    
    /**
     * Accessor for whether incremental indexing item events are being added
     * to the queue.
     * @return
     */
    public boolean getRecordChangeEvents()
    {
        return mRecordChangeEvents;
    }
    
    /**
     * Sets the IndexingPeriodicService.
     * 
     * @param pIndexingPeriodicService
     */
    public void setIndexingPeriodicService( IndexingPeriodicService pIndexingPeriodicService )
    {
        mIndexingPeriodicService = pIndexingPeriodicService;
    }

    /**
     * @return the IndexingPeriodicService.
     */
    public IndexingPeriodicService getIndexingPeriodicService()
    {
        return mIndexingPeriodicService;
    }

    public DescriptorDependencyAnalyzerImpl getAnalyzer(){
        return mAnalyzer;
    }
    
    /**
     * Returns the IndexingOutputConfigs this loader is monitoring
     * @return
     */
    public synchronized IndexingOutputConfig[] getMonitoredOutputConfigs( ){
        // Returns a fresh array built under the loader's lock, so callers can iterate it while
        // monitor() adds configs concurrently.
        return (IndexingOutputConfig[])mMonitoredOutputConfigs.toArray( new IndexingOutputConfig[ 0 ] );
    }
    
    /**
     * Returns the IndexingOutputConfig being monitored for the given path
     * @param pPath
     * @return
     */
    public synchronized IndexingOutputConfig getMonitoredOutputConfigByPath( String pPath ){
        // Keyed by the config's absolute Nucleus name as recorded in monitor(); returns null for a
        // path that was never monitored.
        return (IndexingOutputConfig)mConfigPathToMonitoredOutputConfig.get( pPath );
    }
    
    // ------------------------------------
    // interface methods
    // ------------------------------------
    
    /**
     * spawns a thread to process outstanding queued updates for the specified
     * configuration.
     */
    public void startLoading( IndexingOutputConfig pConfig ){
        // The unlocked check avoids building a thread in the common case where one is already
        // running. Because two callers can both pass it, addProcessQueuedUpdateThread repeats the
        // check under the map lock and only the caller that wins the insert starts its thread, so
        // at most one registered thread exists per config.
        if( !haveProcessQueuedUpdateThreadFor(pConfig) ){
            ProcessQueuedUpdatesThread pqut = new ProcessQueuedUpdatesThread( this, pConfig );
            if( addProcessQueuedUpdateThread( pConfig, pqut ) ){
                // we succeeded in adding the thread, now start it...
                pqut.start();
            }
        }
    }

    /**
     * returns the number of threads currently processing queued updates
     */
    public int getProcessQueuedUpdateThreadCount(){
        // Reads the static map without its lock, so the count is only a momentary value.
        return mProcessingThreads.size();
    }
    
    /**
     * returns the threads
     */
    public ProcessQueuedUpdatesThread[] getProcessQueuedUpdatesThreads(){
        // Builds a snapshot array from the static map without taking its lock; threads may finish
        // and deregister right after.
        return mProcessingThreads.values().toArray( new ProcessQueuedUpdatesThread[ 0 ] );
    }
    
    /**
     * checks to see if we have an existing ProcessQueuedUpdateThread for
     * the IndexingOutputConfig provided
     */
    protected boolean haveProcessQueuedUpdateThreadFor( IndexingOutputConfig pIoc ){
        // Not synchronized on its own; any caller that needs check-and-insert to be atomic must go
        // through addProcessQueuedUpdateThread, which holds the map lock around both steps.
        return mProcessingThreads.containsKey( pIoc );
    }
    
    /**
     * add a ProcessQueuedUpdateThread for the provided IndexingOutputConfig
     */
    protected boolean addProcessQueuedUpdateThread( IndexingOutputConfig pIoc, ProcessQueuedUpdatesThread pThread ){
        // Locks the static map shared by every loader instance in the JVM, so the
        // one-thread-per-config rule holds across instances, not just within this one.
        synchronized( IncrementalLoaderImpl.mProcessingThreads ){
            if(  haveProcessQueuedUpdateThreadFor( pIoc ) ) return false;
            mProcessingThreads.put( pIoc, pThread );
            return true;
        }
    }
    
    /**
     * removes the specified process queued updates thread from the internal cache
     */
    protected void removeProcessQueuedUpdateThread( IndexingOutputConfig pIoc, ProcessQueuedUpdatesThread pThread ){
        // The removal happens under the same static lock used by addProcessQueuedUpdateThread;
        // whatever entry is mapped to the config is removed.
        ProcessQueuedUpdatesThread removed = null;
        synchronized( IncrementalLoaderImpl.mProcessingThreads ){
            removed = mProcessingThreads.remove( pIoc );
        }
        
        // Reference comparison: if the removed entry is not the calling thread, or nothing was
        // mapped, the entry is still gone and the mismatch is only logged.
        if( removed != pThread ){
            logError( "removeProcessQueuedUpdateThread() for IOC: " + pIoc.getAbsoluteName() + ", tried to remove thread: " + 
                      pThread + ", tid: " + pThread.getId() + ", but found thread: " + ( removed != null ? removed : "null" ) + ", tid: " + ( removed != null ? removed.getId() : "" ) );
        }
    }
    
    /**
     * This property is used to enable / disable logging information related to specifiers and matching.
     * Value: false
     * 
     * @param pLoggingMatchingDebug specifies whether to log matching related details.
     */
    public void setLoggingMatchingDebug( boolean pLoggingMatchingDebug )
    {
        mLoggingMatchingDebug = pLoggingMatchingDebug;
    }

    /**
     * @return true if logging of matching debug information has been enabled
     */
    public boolean isLoggingMatchingDebug()
    {
        return mLoggingMatchingDebug;
    }
    
    /**
     * Determines whether changed repository item events are queued in a separate thread
     * (if true) or in the current thread (if false).  The setting is passed on to the
     * incremental item queue, if there is one.
     * 
     * @param pQueueInSeparateThread - queue changed repository items in a separate thread if true
     */
    public synchronized void setQueueInSeparateThread( boolean pQueueInSeparateThread )
    {
        // The loader keeps no copy of this flag; when there is no incremental item queue the value
        // is discarded.
        if( getIncrementalItemQueue() != null )
            getIncrementalItemQueue().setQueueInSeparateThread( pQueueInSeparateThread );
    }
    
    /**
     * @return true if changed repository items are queued in a separate thread
     */
    public synchronized boolean isQueueInSeparateThread(){
        // Reports true as the default whenever no incremental item queue is configured.
        if( getIncrementalItemQueue() != null )
            return getIncrementalItemQueue().isQueueInSeparateThread();
        return true;
    }

    /**
     * Sets the flag to control the monitoring of the shadow repository before the submission of
     * incrementally changed items.
     * 
     * @param pOutputConfig - switch the monitoring of this outputconfig
     * @param pEnable - enable / disable the monitoring of the shadow repository
     */
    public void monitorShadowRepositoryFor( IndexingOutputConfig pOutputConfig, boolean pEnable ){
        // Applies to each MonitorInfo whose config is the same object as pOutputConfig; an
        // exception from one is logged and the remaining infos are still switched.
        List<MonitorInfo> infos = getMonitorInfosFor( pOutputConfig );
        for( MonitorInfo mi : infos ){
            vlogDebug( "Setting monitoring of shadow repository to {0} for {1}", pEnable, mi );
            try
            {
                mi.enableShadowMonitor( pEnable );
            }
            catch( Exception ex )
            {
                vlogError( ex, "Error monitoring shadow repository for {0}", mi );
            }
        }        
    }
    
    /**
     * Called when a repository item is modified.
     * 
     * @param pEvent - the change event
     * @param pMonitorInfo - the corresponding MonitorInfo instance
     */
    public void propertiesChanged( PropertiesChangedEvent pEvent, MonitorInfo pMonitorInfo )
    {        
        if( isLoggingDebug() ){
            logDebug( "properties changed: " + pEvent + ", pMonitorInfo: " + pMonitorInfo );
        }
        
        // Checked before log(), so a disabled loader also leaves the MonitorInfo statistics
        // untouched.
        if( !getRecordChangeEvents() ){
            if( isLoggingDebug() ){
                logDebug( "PropertiesChangedEvent recording is disabled, returning" );
            }
            return;
        }
        
        RepositoryItemDescriptor itemDesc = null;
        
        // log() updates the MonitorInfo registered for the event item's own descriptor and reports
        // whether it found one. The flag is threaded through each descriptor level so that a later
        // level logs only while no earlier one has.
        boolean logged = log( pEvent );
        
        try
        {
            // The descriptor is looked up by the event's descriptor name in the repository
            // anchored by the MonitorInfo, which can differ from the item's concrete descriptor.
            itemDesc = 
                pMonitorInfo.getRepository().getItemDescriptor( pEvent.getItemDescriptorName() );
            
            // propagate the event to the item descriptor and all of its super-types
            while( itemDesc != null ){
                // Each level returns the updated logged flag. For a sub-type whose parent is a
                // base type, the sub-type is processed first and then the base type, so configs
                // watching the base type also get records for changes on sub-type items.
                logged = propertiesChangedForItemDescriptor( pEvent, pMonitorInfo, itemDesc, logged );
                itemDesc = Utils.getParentItemDescriptor( itemDesc );
            }
        }
        catch( RepositoryException e )
        {
            // A lookup failure ends the climb; records already queued for lower levels remain in
            // the queue.
            if( isLoggingError() )
                logError( ResourceUtils.getMsgResource( "exceptionHandlingPropertiesChanged",
                                                        MY_RESOURCE_NAME, 
                                                        sResourceBundle,
                                                        new Object[]{ pMonitorInfo, pEvent } ), e );
        }
    }
    
    /**
     * returns a list of the MonitorInfos corresponding to the specified
     * IndexingOutputConfig
     * 
     * @param pOutputConfig
     * @return the list of MonitorInfos, or an empty list if none
     */
    public List<MonitorInfo> getMonitorInfosFor( IndexingOutputConfig pOutputConfig ){
        // Linear scan over every monitored descriptor with an identity match on the config. It
        // never returns null, and the result is empty when the config monitors nothing.
        List<MonitorInfo> monitorInfos = new LinkedList<MonitorInfo>();
        
        for( Object val : getMonitoredItemDescriptors().values() ){
            MonitorInfo mi = (MonitorInfo)val;
            if( pOutputConfig == mi.getIndexingOutputConfig() )
                monitorInfos.add( mi );
        }
        return monitorInfos;
    }
    
    /**
     * Translate the given from-repository instance using the shadow repository map
     * of the IndexingOutputConfig
     * 
     * @param pIOC - the IndexingOutputConfig that contains the shadow repository map
     * @param pRepository - the repository instance to translate
     * @return the translated repository instance, or null if no translated repository instance exists
     */
    protected Repository translateRepository( IndexingOutputConfig pIOC, Repository pRepository ){
        // The shadow map may be keyed by the repository object or by its absolute Nucleus name;
        // the object key is tried first and the name only for GenericService repositories.
        Map<Object, Repository> shadows = pIOC.getShadowRepositoryMap();
        Repository unshadowed = shadows.get( pRepository );
        if( unshadowed == null && pRepository instanceof GenericService ){
            unshadowed = ( shadows.get( ((GenericService)pRepository).getAbsoluteName()));
        }
        
        if( isLoggingDebug() )
            logDebug( "translateRepository() from: " + pRepository + " to: " + unshadowed );
        
        // A null result makes the caller in propertiesChangedForItemDescriptor skip that
        // referenced item for the current config.
        return unshadowed;
    }
    
    /**
     * Provides a hook for modifying the ConfigRepositoryItemChanged instance for a properties changed event.
     * 
     * @param pIocComponentPath
     * @param pConfigItemChanged
     * @param pEvent
     * @param pItemDescriptor
     * @param pItem
     * @param pMonitorInfo
     * @return the ConfigRepositoryItemChanged instance - may return null to avoid queuing
     */
    ConfigRepositoryItemChanged modifyPropertiesChangedItem( 
                                                            String pIocComponentPath,
                                                            ConfigRepositoryItemChanged pConfigItemChanged, 
                                                            PropertiesChangedEvent pEvent,
                                                            RepositoryItemDescriptor pItemDescriptor,
                                                            RepositoryItem pItem, 
                                                            MonitorInfo pMonitorInfo ){
    // Defaults to the record as built, which is returned when no processor applies.
    ConfigRepositoryItemChanged cric = pConfigItemChanged;
    
        // Re-resolves the config path; when it does not name an IndexingOutputConfig or the config
        // has no ConfigRepositoryItemChangedProcessor, the record passes through unchanged. A
        // processor may return null, and the callers then queue nothing for that record.
        Object resolvedComponent = resolveName( pIocComponentPath );
        if( resolvedComponent != null && resolvedComponent instanceof IndexingOutputConfig ){
            IndexingOutputConfig ioc = ( IndexingOutputConfig )resolvedComponent;
            ConfigRepositoryItemChangedProcessor cricp = ioc.getConfigRepositoryItemChangedProcessor();
            if( cricp != null )
                cric = cricp.modifyPropertiesChangedItem( ioc, pConfigItemChanged, pEvent, pItemDescriptor, pItem, pMonitorInfo );
        }
        
        return cric;
    }
    
    /**
     * Process properties or versioned changed events for the given item descriptor.  Handles both the
     * directly changed items and the items referenced through item properties of the changed item.
     * 
     * This is the primary method defined in this class that controls the behavior for processing
     * properties changed and versioned property changed events.
     * 
     * @param pEvent - the PropertiesChangedEvent to process
     * @param pMonitorInfo - the MonitorInfo instance anchoring the repository
     * @param pItemDescriptor - the RepositoryItemDescriptor that apply to the specified change
     * @param pLogged - whether the event has been already logged or not
     * @return true if the event has been logged or not
     */
    protected boolean propertiesChangedForItemDescriptor( PropertiesChangedEvent pEvent,
                                                          MonitorInfo pMonitorInfo,
                                                          RepositoryItemDescriptor pItemDescriptor,
                                                          boolean pLogged ){
        // Determined once per call; for shadow events the repositories of referenced items are
        // translated through the config's shadow map further down.
        boolean isShadowEvent = pMonitorInfo.isShadowEvent( pEvent );
        // log() runs only when nothing has logged yet, and pLogged takes its result; the empty
        // block means the assignment inside the condition is the whole effect.
        if( !pLogged && (pLogged = log( pEvent, pItemDescriptor ) ) ) { }
                
        // A set, so a config reached through several routes still gets one direct record per
        // descriptor level; the analyzer fills it from the repository path, the descriptor name
        // and the event.
        Set setComponents = new HashSet();
        getAnalyzer().addConfigPathsForRepositoryChangedEventToSet( pMonitorInfo.getRepositoryPath(),
                                                                    pItemDescriptor.getItemDescriptorName(),
                                                                    pEvent, setComponents );                
        if( isLoggingDebug() )
            logDebug( "Set of components concerned with property change " + pEvent + " is: " + setComponents );

        /// HANDLE DIRECTLY AFFECTED REPOSITORY ITEMS
        // use documents from properties
        String developmentLineId = ConfigRepositoryItemChanged.NO_DEV_LINE;
        // The NO_DEV_LINE placeholder above is the same constant pushDevelopmentLine() tests.
        // Asset version 0 is kept for non-versioned monitoring.
        int assetVersion = 0;
        // With no directly concerned config the direct records are skipped, but the
        // referenced-item handling below still runs.
        if( setComponents.size() > 0 ){
            boolean enqueue = true;
            
            // Versioned monitors take the development line and asset version from the VersionEvent
            // stored on the monitor info when one is present. Otherwise the thread's current
            // working-context development line is used and the asset is looked up in it.
            if( pMonitorInfo instanceof VersionedMonitorInfo ){
                final VersionedMonitorInfo vmi = (VersionedMonitorInfo)pMonitorInfo;
                VersionEvent ve = vmi.getVersionEvent();
                DevelopmentLine dl = null;
                AssetVersion av = null;
                try{
                    if( ve != null ){
                        if( isLoggingDebug() ) logDebug( "got version event from monitor info: " + vmi );
                        dl = ve.getDevelopmentLine();
                        av = ve.getAsset();
                    }else{
                        if( isLoggingDebug() ) logDebug( "using current thread-local development line" );
                        dl = WorkingContext.getCurrentDevelopmentLine();
                        av = VersionTools.getAssetVersionInDevline( dl, pEvent.getItem() );
                    }
                    
                    if( isLoggingDebug() ){
                        logDebug( "Development line: " + dl );
                        logDebug( "asset version: " + av );
                    }
                    // The asset version number is copied into every record built in this call, the
                    // referenced-item records included.
                    assetVersion = av.getVersion().getVersionAsInt();
                    
                    // A null DevLineIndexInfo means the config has no index info for this line, so
                    // no direct record is queued. The referenced-item processing below still runs
                    // with the line id and version found here.
                    DevLineIndexInfo dlii = vmi.getVersionedIndexingOutputConfig().getDevLineIndexInfo( dl );
                    if( isLoggingDebug() )
                        logDebug( "propertiesChangedForItemDescriptor() development line is: " + dl + ", id: " + ( dl != null ? dl.getID() : "" ) +
                                  ", index info: " + dlii + ", versionedMonitorInfo: " + vmi );
                    
                    if( dl != null ){
                        developmentLineId = dl.getID();
                    }    
                    
                    if( dlii == null ){
                        enqueue = false;
                    }else{
                        // On a line whose index info says it is not indexed, only events of type 1
                        // are queued; other event types set enqueue to false.
                        if( !dlii.isIndex() ){
                            // on development lines that aren't indexed, only the "created" events are queued
                            enqueue = 1 == pEvent.getType();
                        }
                    }
                    
                    if( isLoggingDebug() )
                        logDebug( "Development line: " + developmentLineId + ", enqueue: " + enqueue + ", index info: " + dlii );
                }catch( VersionException vex ){
                    if( isLoggingError() )
                        logError( "Error getting version information for event: " + pEvent, vex );
                    // A version lookup failure returns at once, so neither direct records nor
                    // referenced-item records are queued for this descriptor level.
                    return pLogged;
                }catch( RepositoryException re ){
                    if( isLoggingError() )
                        logError( "Error getting version information for event: " + pEvent, re );
                    return pLogged;
                }
            }
            
            if( enqueue ){
                Iterator iterComponents = setComponents.iterator();
                while( iterComponents.hasNext() ){
                    String strComponent = (String)iterComponents.next();
                    // One record per concerned config path, carrying the event's repository id,
                    // event type, development line id and asset version.
                    ConfigRepositoryItemChanged itemChanged = 
                        new ConfigRepositoryItemChanged( strComponent, pMonitorInfo.getRepositoryPath(), 
                                                         pItemDescriptor.getItemDescriptorName(), 
                                                         pEvent.getRepositoryId(), pEvent.getType(), developmentLineId, 
                                                         assetVersion );
                    
                    // Direct records pass a null item to the hook; only the referenced-item
                    // records further down pass the actual item.
                    itemChanged = modifyPropertiesChangedItem( strComponent, itemChanged, pEvent, pItemDescriptor, null, pMonitorInfo );
                    
                    if( isLoggingDebug() )
                        logDebug( "Queueing item changed for simple property:" + itemChanged );
                    
                    if( itemChanged != null ){
                        queueItemChanged( itemChanged );
                    }
                }
            }else{
                if( isLoggingDebug() ) logDebug( "not queueing change event" );
            }
        }
        
        /// PROCESS PARENTS OF DIRECTLY AFFECTED REPOSITORY ITEMS
        Map mapRefPropertyToComponents = getAnalyzer().getItemRefPropertyToComponentPaths( pMonitorInfo.getRepositoryPath(), 
                                                                                           pItemDescriptor.getItemDescriptorName(), pEvent );
        
        // The analyzer maps names of item-valued properties of the changed descriptor to the
        // config paths that index the items those properties reference. Each referenced item then
        // gets its own update record.
        if( mapRefPropertyToComponents != null && mapRefPropertyToComponents.size() > 0 ){
            Iterator iterEntries = mapRefPropertyToComponents.entrySet().iterator();
            // Resolved from the event's item first and by name otherwise, so properties can be
            // checked against the descriptor that raised the event.
            RepositoryItemDescriptor itemDesc = getItemDescriptorFromChangeEvent( pMonitorInfo.getRepositoryPath(), pEvent );
            
            while( iterEntries.hasNext() ){
                Map.Entry entryCur = (Map.Entry)iterEntries.next();
                String strPropertyName = (String)entryCur.getKey();
                List listComponents = (List)entryCur.getValue();
                
                //Make sure this property is actually on the ItemDescriptor
                //that the event thrower associated with the change.  It is 
                //possible that a sub-item descriptor property triggered an
                //event for the super-item descriptor.
                RepositoryPropertyDescriptor rpd = (RepositoryPropertyDescriptor)itemDesc.getPropertyDescriptor( strPropertyName );
                
                RepositoryItem[] itemsToUpdate = null;
                // A null property descriptor means the property is not defined on the event's
                // descriptor, and that property is skipped.
                if( rpd == null ){
                    if( isLoggingDebug() ){
                            logDebug( "Skipping property " + strPropertyName + " of item " + pEvent.getItem() + 
                                      " because property does not exist (sub-type property?)." );
                    }
                }else if( pEvent.getType() == 0 ){
                    Object oldItemOrMulti = pEvent.getItem().getOldPropertyValue( rpd );
                    Object newItemOrMulti = null;
                    // The new value comes from the event's changed-properties map; without that
                    // map the new value stays null and a warning is logged.
                    if( pEvent.getProperties() != null ){
                        newItemOrMulti = pEvent.getProperties().get( rpd );
                    }else{
                        if( isLoggingWarning() )
                            logWarning( ResourceUtils.getMsgResource( "warningNoRepositoryFoundForSpecifierNotMonitoring",
                                                                      MY_RESOURCE_NAME, 
                                                                      sResourceBundle, new Object[]{ pEvent } ) );      
                    }
                    
                    itemsToUpdate = getDifferentialRepositoryItems( oldItemOrMulti, newItemOrMulti );
                }else if( pEvent.getType() == 1 || 
                          pEvent.getType() == 2 ){
                    try{
                            Object objItemOrMulti = null;
                            if( pEvent.getType() == 1 ){
                                objItemOrMulti = pEvent.getItem().getPropertyValue( strPropertyName );
                            }else{
                                objItemOrMulti = pEvent.getItem().getPropertyValue( strPropertyName );
                            }
                            // The property value is normalized to an array whether it holds one
                            // item or several.
                            itemsToUpdate = getArrayFromMultiRepoItems( objItemOrMulti );
                    }catch( IllegalArgumentException e ){
                            if( isLoggingError() )
                                logError( "Error getting property  " + strPropertyName + " with item " + pEvent.getItem() + " item descriptor " 
                                        + pItemDescriptor.getItemDescriptorName(), e );
                    }
                }
                
                if( itemsToUpdate != null ){
                    // Every referenced item is paired with every config path listed for the
                    // property.
                    for( int i = 0; i < itemsToUpdate.length ; i++ ){
                        RepositoryItem itemCur = itemsToUpdate[ i ];
                        int lenCmpns = listComponents.size();
                        for( int j = 0; j < lenCmpns; j++ ){
                            try{
                                // The repository is read per pair; for shadow events it is
                                // translated, and a pair with no translation is skipped.
                                Repository repoCur = itemCur.getRepository();
                                if( isShadowEvent ){
                                    repoCur = translateRepository( pMonitorInfo.getIndexingOutputConfig(), repoCur );
                                    if( repoCur == null )
                                        continue;
                                }
                                String strRepositoryPath = null;
                                // Nucleus services report their absolute name; other repositories
                                // are reverse-looked-up through the Nucleus name unresolver.
                                if( repoCur instanceof GenericService )
                                    strRepositoryPath = ((GenericService)repoCur).getAbsoluteName();
                                else
                                    strRepositoryPath = getNucleus().getNameUnresolver().unresolveName( repoCur );  
                                
                                // Climbs the referenced item's descriptor hierarchy, queuing a
                                // type 0 record at each level so configs indexing a super-type
                                // also regenerate. The loop advances at the parent lookup inside
                                // the body, after the record for the current level has been built.
                                for( RepositoryItemDescriptor itemDescCur = itemCur.getItemDescriptor(); itemDescCur != null; ){
                                    String iocPath = ( String )listComponents.get(  j );
                                    ConfigRepositoryItemChanged itemChanged = 
                                        new ConfigRepositoryItemChanged( iocPath,
                                                                         strRepositoryPath, 
                                                                         itemDescCur.getItemDescriptorName(), 
                                                                         itemCur.getRepositoryId(), 
                                                                         0, 
                                                                         developmentLineId, assetVersion );
                                    // Unlike the direct records, the hook receives the referenced
                                    // item itself.
                                    itemChanged = modifyPropertiesChangedItem( iocPath, itemChanged, pEvent, itemDescCur, itemCur, pMonitorInfo );
                                    itemDescCur = Utils.getParentItemDescriptor( itemDescCur );
                                    
                                    if( isLoggingDebug() )
                                        logDebug( "Queueing item changed for item property: " + itemChanged );
                                    
                                    if( itemChanged != null ) queueItemChanged( itemChanged );
                                }
                            }catch( RepositoryException e ){
                                if( isLoggingError() )
                                    logError( ResourceUtils.getMsgResource( "exceptionGettingItemDescriptorName", 
                                                                            MY_RESOURCE_NAME, 
                                                                            sResourceBundle ), e );
                            }
                            
                        }
                    }
                }
            }
        }
        
        // Returns whether this level or any earlier one logged the event, which propertiesChanged
        // passes on to the next super-type.
        return pLogged;
    }
    
    /**
     * Returns the symmetric difference of two property values. For example, an old value of A and
     * B and a new value of B and C gives A and C, and identical sequences give the shared empty
     * array. Duplicates collapse into one entry, and the order of the result is that of a HashSet,
     * not of the inputs.
     */
    protected RepositoryItem[] getDifferentialRepositoryItems( Object pOldItemOrMulti, Object pNewItemOrMulti ){
        // step one get both old value and new values into repository item arrays
        RepositoryItem[] oldItems = getArrayFromMultiRepoItems( pOldItemOrMulti );
        RepositoryItem[] newItems = getArrayFromMultiRepoItems( pNewItemOrMulti );        
        
        // step two determine if arrays are same. if yes, return empty array
        List listDifferential = new ArrayList();
        int oldLen = oldItems.length;
        int newLen = newItems.length;
        // Fast path: equal length and positional equals means nothing changed. The same items in a
        // different order fail this check but still produce an empty result from the set
        // arithmetic below.
        if( oldLen == newLen ){
            boolean bEquals = true;
            for( int i = 0; i < newLen ; i++ ){
                if( !oldItems[ i ].equals( newItems[ i ] ) ){
                    bEquals = false;
                    break;
                }
            }
            if( bEquals ) return EMPTY_REPOSITORY_ITEM_ARRAY;
        }

        // step three determine additions and removals and return final array
        Set difference = new HashSet();
        Set addedItems = new HashSet();
        for( int i = 0 ; i < oldLen; i++ ){
            difference.add( oldItems[ i ] );
        }
        
        for( int j =0; j < newLen; j++ ){
            addedItems.add( newItems[ j ] );
        }
        
        // A copy of the old items is kept because difference is changed before addedItems needs
        // the old items removed.
        Set oldItemSet = new HashSet();
        oldItemSet.addAll( difference );
        
        // After this line difference holds the removed items; oldItemSet is needed next because
        // difference no longer contains the full old set.
        difference.removeAll( addedItems );
        // addedItems now holds only the newly added items, and the next line merges them into the
        // removals.
        addedItems.removeAll( oldItemSet );
        difference.addAll( addedItems );
        
        // Passing the shared empty array lets toArray return it unchanged when the difference is
        // empty and allocate a new array otherwise.
        return (RepositoryItem[]) difference.toArray( EMPTY_REPOSITORY_ITEM_ARRAY );
    }
    
    /**
     * returns the RepositoryItemDescriptor instance by extracting it from the 
     * repository and item descriptor names contained in the event, or null if the item
     * descriptor can't be found.
     */
    protected RepositoryItemDescriptor getItemDescriptorFromChangeEvent( String pRepositoryPath, 
                                                                         PropertiesChangedEvent pEvent ){
        RepositoryItemDescriptor itemDesc = null;
        // Prefers the descriptor of the event's item, which may be a sub-type of the descriptor
        // named in the event.
        if( pEvent.getItem() != null ){
            try
            {
                itemDesc = pEvent.getItem().getItemDescriptor();
            }
            catch( RepositoryException e )
            {
                if( isLoggingError() ) logError( e );
            }
        }
            
        // Falls back to resolving the repository path and looking up the event's descriptor name.
        // Null is returned when both routes fail, and lookup errors are only logged.
        if( itemDesc == null && pEvent.getItemDescriptorName() != null ){
            Repository repository = (Repository)resolveName( pRepositoryPath );
            if( repository != null ){
                try
                {
                    itemDesc = repository.getItemDescriptor( pEvent.getItemDescriptorName() );
                }
                catch( RepositoryException e )
                {
                    if( isLoggingError() ) logError( e );
                }
            }
        }
        
        return itemDesc;
    }

    /**
     * Add the ConfigRepositoryItemChanged instance to the item queue.
     */
    public void queueItemChanged( ConfigRepositoryItemChanged pItemChanged ){
        // Without an incremental item queue the record is logged as an error and dropped.
        if( getIncrementalItemQueue() != null ){
            IndexingOutputConfig outConfig = ( IndexingOutputConfig )resolveName( pItemChanged.getConfigPath() );
            
            if( outConfig != null ){
                // The versioned repository path configured on the output config.
                String originalPath = outConfig.getVersionedRepositoryPath();
                    
                // on a publishing server, translate the unversioned repository path back to
                // the versioned repository path
                if( outConfig.isOnPubServer() && outConfig.getUnversionedRepositoryPath() != null && 
                    outConfig.getUnversionedRepositoryPath().equals( pItemChanged.getRepositoryPath() ) &&
                    originalPath != null )
                {
                    // The record is changed in place before queuing. This happens only on a
                    // publishing server when the record carries the configured unversioned path
                    // and a versioned path is set.
                    pItemChanged.setRepositoryPath( originalPath );
                }
            }
            
            getIncrementalItemQueue().queueItemChanged( pItemChanged );
        }else
            if( isLoggingError() ) logError( "No item queue, can't queue item changed " + pItemChanged );
    }
    
    //---------------------------------------
    /**
     * Start monitoring an item descriptor
     */
    @SuppressWarnings("unchecked" )
    protected void monitorItemDescriptor( ItemDescriptorImpl pItemDescriptor,
	                                      IndexingOutputConfig pOutputConfig ){
        // Keyed by descriptor object, so a second config that lists the same descriptor is only
        // logged. The existing MonitorInfo stays bound to the first config, and getMonitorInfosFor
        // finds nothing for the second one through this descriptor.
        if( getMonitoredItemDescriptors().containsKey( pItemDescriptor ) ){
            if( isLoggingInfo() )
                logInfo( ResourceUtils.getMsgResource( "infoAlreadyMonitoring", 
                                                       MY_RESOURCE_NAME, 
                                                       sResourceBundle, new Object[]{ pItemDescriptor.getItemDescriptorName() } ) );
        }else{
            MonitorInfo monInfo = null;
            
            // Versioned configs get a VersionedMonitorInfo; all other configs go through the
            // non-versioned setup, which still handles version repositories itself.
            if( pOutputConfig instanceof VersionedIndexingOutputConfig ){
                monInfo = initializeVersionedMonitoring( pItemDescriptor, 
                                                         (VersionedIndexingOutputConfig)pOutputConfig );
            }else{
                monInfo = initializeNonVersionedMontioring( pItemDescriptor, pOutputConfig );
            }
            
            // Records the MonitorInfo that log() and getMonitorInfoFor later look up by
            // descriptor.
            getMonitoredItemDescriptors().put( pItemDescriptor, monInfo );
        }            
    }
    
    /**
     * create a MonitorInfo instance for non versioned path
     */
    protected MonitorInfo initializeNonVersionedMontioring( ItemDescriptorImpl pItemDescriptor, 
                                                            IndexingOutputConfig pOutputConfig ){
        if( isLoggingDebug() ) logDebug( "monitoring item descriptor: " + pItemDescriptor );
        MonitorInfo monInfo = new MonitorInfo( pItemDescriptor, this, pOutputConfig );
        
        // For a version repository the events arrive through a VersionToPropertiesChangeAdapter on
        // its VersionManager, and no properties-changed listener is added to the descriptor.
        if( pItemDescriptor.getRepository() instanceof VersionRepository ){
            VersionManager versionManager = ( (VersionRepository)pItemDescriptor.getRepository() ).getVersionManager();
            versionManager.addVersionListener( new VersionToPropertiesChangeAdapter( pItemDescriptor, monInfo, this ) );
        }else{
            pItemDescriptor.addPropertiesChangedListener( monInfo );
        }
        
        return monInfo;
    }
    
    /**
     * create a VersionedMonitorInfo instance for versioned path
     */
    protected MonitorInfo initializeVersionedMonitoring( ItemDescriptorImpl pItemDescriptor, 
                                                         VersionedIndexingOutputConfig pOutputConfig ){
        VersionedMonitorInfo monInfo = new VersionedMonitorInfo( pItemDescriptor, this, pOutputConfig );
        
        // When the descriptor has no VersionManager, only the properties-changed listener below is
        // registered.
        VersionManager vm = VersionTools.getVersionManager( pItemDescriptor );
        if( vm != null ){
            if( isLoggingDebug() ) logDebug( "Monitoring version manager events for: " + pItemDescriptor );
            // The version listener is created by an overridable factory, so subclasses can supply
            // their own listener type.
            vm.addVersionListener( createVersionListener( pItemDescriptor, monInfo ) );
        }
        
        if( isLoggingDebug() ) logDebug( "Monitoring property change events for: " + pItemDescriptor );
        pItemDescriptor.addPropertiesChangedListener( monInfo );
        return monInfo;
    }
    
    /**
     * Create the VersionChangeListener that will be monitoring version related changes
     */
    protected VersionListener createVersionListener( ItemDescriptorImpl pItemDescriptor, 
                                                     VersionedMonitorInfo pMonitorInfo ){
        if( isLoggingDebug() ) logDebug( "Creating VersionChangeListener" );
        return new VersionChangeListener( pItemDescriptor, pMonitorInfo, this );
    }
    
    /**
     * Adds the item descriptors to a HashMap to later monitor for changes. It is checked
     * that all item descriptors are of the correct type and if not, nothing is done. 
     */
    protected void monitorItemDescriptors( IndexingOutputConfig pOutputConfig ){
        // Each entry that is not an ItemDescriptorImpl cannot take listeners and is logged and
        // skipped; the remaining descriptors are still monitored.
        for( Iterator itemDescriptors = pOutputConfig.getItemDescriptors().iterator(); itemDescriptors.hasNext(); ){
            Object itemDescriptor = itemDescriptors.next();
            if( itemDescriptor instanceof ItemDescriptorImpl )
                monitorItemDescriptor( (ItemDescriptorImpl)itemDescriptor, pOutputConfig );
            else if( isLoggingError() ){
                    logError( ResourceUtils.getMsgResource( "errorCantListenToItemDescriptor", 
                                                                  MY_RESOURCE_NAME, 
                                                                  sResourceBundle, new Object[]{ itemDescriptor } ) );
            }
        }
    }
    
    /***
     * Implementation of the Loader.monitor method for an individual IndexingOutputConfig
     * @param pOutputConfig
     */
    public void monitor( IndexingOutputConfig pOutputConfig ){
        // The periodic service is locked before this loader's own lock, which the synchronized
        // two-argument monitor takes next, so other code taking both locks must use the same
        // order.
        if( getIndexingPeriodicService() != null ){
            synchronized( getIndexingPeriodicService() ){
                monitor( pOutputConfig, getIndexingPeriodicService() );
            }
            
        }else monitor( pOutputConfig, null );
    }
    
    /***
     * Implementation of the Loader.monitor method for an individual IndexingOutputConfig
     * @param pOutputConfig
     */
    protected synchronized void monitor( IndexingOutputConfig pOutputConfig, IndexingPeriodicService pIndexingService ){
        if( isLoggingDebug() ) logDebug( "Monitoring " + pOutputConfig.getAbsoluteName() );
        
        // The config is registered in the list and path map once, but descriptor monitoring and
        // analyzer registration run on every call. Repeated calls for already monitored
        // descriptors only log an info message.
        if( !mMonitoredOutputConfigs.contains( pOutputConfig ) ){
            mMonitoredOutputConfigs.add( pOutputConfig );
            mConfigPathToMonitoredOutputConfig.put( pOutputConfig.getAbsoluteName(), pOutputConfig );
                
            // Registering the first new config turns on a disabled periodic service; the service
            // is never turned off here.
            if( pIndexingService != null && !pIndexingService.isEnabled() ){
                if( isLoggingDebug() ) logDebug( "Enabling indexing periodic service" );
                pIndexingService.setEnabled( true );
            }
        }
            
        monitorItemDescriptors( pOutputConfig );
        getAnalyzer().addConfig( pOutputConfig );
    }
    
    /**
     * Returns the live map, not a copy; writes happen in monitorItemDescriptor under the lock held
     * by monitor().
     */
    protected HashMap getMonitoredItemDescriptors(){
        return mMonitoredItemDescriptors;
    }
    
    @Override
    protected Servlet createAdminServlet(){
        // The admin servlet is built around this loader and its Nucleus.
        return new IncrementalLoaderAdminServlet( this, getNucleus() );
    }
    
    // ------------------------------------
    // protected methods
    // ------------------------------------
    
    protected synchronized MonitorInfo getMonitorInfoFor( RepositoryItemDescriptor pItemDesc ){
        // Takes the loader lock, the same lock held by monitor() when the map is written.
        return (MonitorInfo)getMonitoredItemDescriptors().get( pItemDesc );
    }
    
    /**
     * Delegates with no descriptor, so the event item's own descriptor is used.
     */
    protected boolean log( PropertiesChangedEvent pEvent ){
        return log( pEvent, null );
    }
    
    /**
     * Returns true only when a MonitorInfo is registered for the given descriptor, or for the
     * event item's descriptor when none is given, and its update succeeded. The debug section then
     * writes one line per changed property.
     */
    protected boolean log( PropertiesChangedEvent pEvent, RepositoryItemDescriptor pItemDescriptor ){
        boolean logged = false;
        
        MonitorInfo mi = null;
        try{
            RepositoryItemDescriptor itemDescriptor = pItemDescriptor;
            // Falls back to the event item's descriptor only when no descriptor was passed in.
            if( itemDescriptor == null && pEvent !=  null && pEvent.getItem() != null )
                itemDescriptor = pEvent.getItem().getItemDescriptor();
            
            if( itemDescriptor != null ){
                mi = getMonitorInfoFor( itemDescriptor );
                if( mi != null ){
                    mi.update( pEvent );
                    logged = true;
                }
            }
        }catch( RepositoryException re ){
            if( isLoggingError() )
                logError( re );
        }
        
        if( isLoggingDebug() ){
            String id = pEvent.getRepositoryId();
            Map changes = pEvent.getProperties();
            StringBuffer sb = new StringBuffer();
            if( changes != null ){
                Iterator iter = changes.keySet().iterator();
                while( iter.hasNext() ){
                    RepositoryPropertyDescriptor rpd = ( RepositoryPropertyDescriptor )iter.next();
                    String name = rpd.getName();

                    Object source = pEvent.getSource();
                    int eventType = pEvent.getType();
                    sb.append( "\n\tprop:" + name );
                    sb.append( "; event:" + eventType );
                    sb.append( "; source:" + source.toString() );
                    sb.append( "; mi:" + mi );
                    // For versioned monitors the debug line also records the thread's current
                    // development line, or notes that there is none.
                    if( mi != null && mi instanceof VersionedMonitorInfo ){
                        DevelopmentLine dl = WorkingContext.getCurrentDevelopmentLine();
                        if( dl != null ){
                            sb.append( "; development line, id: " + dl.getID() );
                            sb.append( ", class: " + dl.getClass().getName() );
                        }else{
                            sb.append( "; no development line" );
                        }
                    }
                }
            }
            String type = pEvent.getItemDescriptorName();
            logDebug( "item changed: item " + id + " of type " + type + ": " + sb.toString() );
        }
        
        return logged;
    }
    
    /**
     * Called from the mAnalyzer field initializer, so overrides must not depend on subclass state.
     */
    protected DescriptorDependencyAnalyzerImpl createAnalyzer(){
        return new DescriptorDependencyAnalyzerImpl( this );
    }
    
    /**
     * set up the current development line according to the information provided in pItemChanged
     * @param pItemChanged
     * @param pRepository - the Repository from which to look up the VersionManager
     * @return - the DevelopmentLine pushed, or null if a non-versioned repository or no dev line selected
     */
    protected DevelopmentLine pushDevelopmentLine( ConfigRepositoryItemChanged pItemChanged, Repository pRepository ){
        // Returns the pushed line, or null when nothing was pushed; the caller must hand the
        // result to popDevelopmentLine so that the push and the pop pair up.
        DevelopmentLine dl = null;
        String devLineId = pItemChanged.getDevelopmentLineId();
        
        if( isLoggingDebug() ){
            logDebug( "pushDevelopmentLine()" );
            logDebug( "  pItemChanged: " + pItemChanged );
            logDebug( "  devLineId: " + pItemChanged.getDevelopmentLineId() );
        }
        
        // An empty id or NO_DEV_LINE, the value records get from non-versioned monitors, skips the
        // push entirely.
        if( !StringUtils.isEmpty( devLineId ) && !ConfigRepositoryItemChanged.NO_DEV_LINE.equals( devLineId ) ){
            VersionManager vm = VersionTools.getVersionManager( pRepository );
            if( vm != null )
            {
                try {
                    // An id the VersionManager does not know yields null and no push, which makes
                    // the later pop a no-op.
                    dl = vm.getLineByID( devLineId );
                    if( dl != null ){
                        logDebug( "pushDevelopmentLine() setting development line to: " + devLineId );
                        WorkingContext.pushDevelopmentLine( dl );
                    }
                } catch (VersionException ve) {
                    if( isLoggingError() )
                        logError( "Unable to retrieve changed item: " + pItemChanged + " on development line: " + devLineId, ve );
                }
            }else if( isLoggingError() )
                logError( "Received item change with development line for non-versioned repository: " + pItemChanged );
        }else{
            if( isLoggingDebug() ) logDebug( "Not pushing non-development line" );
        }
        return dl;
    }
    
    /**
     * pop the specified development line 
     * @param pDevelopmentLine - the DevelopmentLine to pop
     */
    public void popDevelopmentLine( DevelopmentLine pDevelopmentLine ){
        // A null argument means nothing was pushed, so nothing is popped.
        DevelopmentLine dl = null;
        if( pDevelopmentLine != null ){
            // ensure the "pop" is popping the correct development line...
            dl = WorkingContext.popDevelopmentLine();
            // Compares ids, not references. On a mismatch the unexpected line has still been
            // popped and is not pushed back; the mismatch is only logged.
            if( dl == null || !dl.getID().equals( pDevelopmentLine.getID() ) ){
                if( isLoggingError() )
                    logError( "Error: popped development line: " + dl + ", id: " + ( dl != null ? dl.getID() : "" ) + 
                              " expected development line : " + pDevelopmentLine + ", id: " + pDevelopmentLine.getID() );
            }else{
                if( isLoggingDebug() )
                    logDebug( "Popped development line ID: " + dl.getID() );
            }
        }
    }
    
    /***
     * Check if we are multi site mode and if the given item participates in the context
     * for this output config.  If no multi site mode, always return true.
     * 
     * @param pContext - the Context bundling these context memberships
     * @param pItem the RepositoryItem to test 
     * @return true if it is membership otherwise false
     */
    boolean testSiteContextMembership( Context pContext, RepositoryItem pItem ){
        // A missing item counts as outside every site; the caller only consults this when the
        // index is multisite.
        if( pItem == null ) return false;
        
        SiteIndexInfo sii = pContext.getIndexInfo().getSiteIndexInfo();
        // Outside multisite mode every item is a member.
        if( sii != null && sii.isMultisite() ){
            try
            {
                // Descriptors without a context membership property belong to every site.
                if( pItem.getItemDescriptor().getContextMembershipProperty() == null )
                    return true;
                
                @SuppressWarnings("unchecked" )
                Set<String> contextMemberships = new HashSet<String>( pItem.getContextMemberships() );
                contextMemberships.retainAll( sii.getSiteIDs() );
                return ( !contextMemberships.isEmpty() );
            }
            catch( RepositoryException re )
            {
                vlogError( re, "Error getting context membership property for: {0}", pItem );
            }
            // A lookup failure is logged and treated as membership, so the document is kept rather
            // than deleted.
            return true;
                
        }
        return true;
    }
    
    /***
     * queries to find the item and its parents and then generates the needed
     * document updates for the change event.  Changes are automatically committed.
     * 
     * @param pContext - the Context encapsulating the indexing context data
     * @param pItemChanged - the actual change to process
     */
    void regenerateForChange( Context pContext, ConfigRepositoryItemChanged pItemChanged ){
        // Both components are resolved from paths stored in the record, so the record stays
        // meaningful across threads and restarts of processing.
        IndexingOutputConfig config = ( IndexingOutputConfig )resolveName( pItemChanged.getConfigPath() );
        Repository repo = ( Repository )resolveName( pItemChanged.getRepositoryPath() );
        
        // Secured repositories are replaced by their wrapped repository before the item lookup and
        // before specifier matching.
        if( repo instanceof GenericSecuredRepository ){
            repo = ((GenericSecuredRepository)repo).getWrappedRepository();
        }
        
        if( repo == null ){
            if( isLoggingError() )
                logError( ResourceUtils.getMsgResource( "changeItemRepositoryNotFound", 
                                                        MY_RESOURCE_NAME, 
                                                        sResourceBundle, new Object[]{ pItemChanged.getRepositoryPath(), pItemChanged } ) );
        }else{
            DevelopmentLine developmentLine = null;
            try{
                // Pushed before getItem so a versioned repository returns the item as it is on the
                // record's development line; the innermost finally pops it even when processing
                // fails.
                developmentLine = pushDevelopmentLine( pItemChanged, repo );
                
                RepositoryItem repoItem = repo.getItem( pItemChanged.getRepositoryId(), pItemChanged.getItemDescriptorName() );
                
                boolean isMultisite = pContext.getIndexInfo().getSiteIndexInfo() != null && pContext.getIndexInfo().getSiteIndexInfo().isMultisite();
                // In multisite mode an item that is missing or outside the index's sites has its
                // documents deleted, just like a delete record.
                boolean needContextDeletion = isMultisite && !testSiteContextMembership( pContext, repoItem );
                
                // Three outcomes follow: delete documents for delete records or site removals, log
                // an error for a missing item on a non-delete record, or regenerate documents for
                // a live item.
                if( repoItem == null || pItemChanged.isDelete() || needContextDeletion ){
                    if( pItemChanged.isDelete() || needContextDeletion ){
                        OutputItemSpecifier[] docSpecifiers = config.getDocumentLevelSpecifiers();
                        
                        // Each document-level specifier whose repository and descriptor match the
                        // record yields a URI to delete. The iteration's unique params are
                        // appended so the variant for the current iteration is the one removed.
                        for( int i = 0; i < docSpecifiers.length; i++ ){
                            if( itemChangedMatchesSpecifier( pItemChanged, repo, docSpecifiers[ i ] ) ){
                                String strBaseURI = pContext.getIndexingOutputConfig().buildUriForRepositoryItem( pContext, repo, pItemChanged );
                                if( pContext.getIterationUniqueParams() != null && pContext.getIterationUniqueParams().size() > 0 ){
                                    strBaseURI = addUniqueParamsToURL( strBaseURI, pContext.getIterationUniqueParams() );
                                }
                                
                                if( isLoggingDebug() ) logDebug( "Attempting to delete document: " + strBaseURI );
                                try
                                {
                                    // The context remembers deleted URLs, so the same URI is
                                    // deleted once per context even when several specifiers or
                                    // records produce it. Deletion is done by URL and again by the
                                    // base-URL output property.
                                    if (!pContext.hasDeletedDocumentURL( strBaseURI )) {
                                        pContext.getDocumentSubmitterSession().deleteDocument( strBaseURI, pContext.getIndexingHashValue() );
                                        pContext.getDocumentSubmitterSession().deleteDocumentByProperty( IndexingConstants.BASE_URL_OUTPUT_PROPERTY_NAME, strBaseURI );
                                        pContext.addDeletedDocumentURL( strBaseURI );
                                    }
                                }catch( IndexingException e ){
                                    if( isLoggingError() )
                                        logError( ResourceUtils.getMsgResource( "exceptionDeletingDocument", 
                                                                                MY_RESOURCE_NAME, 
                                                                                sResourceBundle, new Object[]{ strBaseURI } ), e );
                                }
                            }
                        }
                    }else{
                        if( isLoggingError() )
                            logError( ResourceUtils.getMsgResource( "errorFindingRepositoryItem", 
                                                                    MY_RESOURCE_NAME, 
                                                                    sResourceBundle, new Object[]{ pItemChanged.getRepositoryId(), 
                                                                    pItemChanged.getRepositoryPath(), pItemChanged.getItemDescriptorName(), 
                                                                    pItemChanged.getDevelopmentLineId() } ) );
                    }
                }
                else{
                    // Regeneration starts at the root specifier with an empty ancestor stack.
                    OutputItemSpecifier specifier = config.getOutputItemSpecifier();
                    ArrayList stackSpecifiers = new ArrayList();
                    
                    regenerateForChange( pContext, stackSpecifiers, pItemChanged, specifier, repoItem );
                }
            }catch( RepositoryException e ){
                if( isLoggingError() ) logError( e );
            }catch( IndexingException e ){
                if( isLoggingError() ) logError( e );
            }finally{
                try
                {
                    // Indexing results are processed in the outer finally whether regeneration
                    // succeeded or threw.
                    pContext.getDispatcher().processIndexingResults( true );
                }
                catch( IndexingException e )
                {
                    if( isLoggingError() ) logError( e );
                }finally{
                    popDevelopmentLine( developmentLine );
                }
            }
        }
    }
    
    /**
     * Determine whether the given item change event instance matches the given OutputItemSpecifier
     * instance.
     * 
     * @param pItemChanged - the ConfigRepositoryItemChanged instance
     * @param pItemChangedRepository - the repository instance responsible for the change
     * @param pItemSpecifier - the OutputItemSpecifier instance to test
     * @return true if the changed item matches the given specifier
     */
    protected boolean itemChangedMatchesSpecifier( ConfigRepositoryItemChanged pItemChanged, Repository pItemChangedRepository, OutputItemSpecifier pItemSpecifier ){
        // The repository must match first. An exact descriptor-name match then succeeds at once,
        // and otherwise the changed descriptor must be a sub-type of the specifier's descriptor.
        if( !pItemChangedRepository.equals( pItemSpecifier.getRepository() ) ) return false;
        if( pItemChanged.getItemDescriptorName().equals( pItemSpecifier.getItemDescriptorName() ) ) return true;
        
        try{
            RepositoryItemDescriptor itemDesc = pItemChangedRepository.getItemDescriptor( pItemChanged.getItemDescriptorName() );
            if( !Utils.isSubTypeOfItemDesc( itemDesc, pItemSpecifier.getItemDescriptor() ) ) return false;
        }catch( RepositoryException e ){
            if( isLoggingError() )
                logError( ResourceUtils.getMsgResource( "errorCannotProcessQueuedChangesNoIncrementItemQueue", 
                                                        MY_RESOURCE_NAME, 
                                                        sResourceBundle ), e );
            // A descriptor lookup failure is logged and treated as no match.
            return false;
        }
        
        return true;
    }
    
    /**
     * Logs data related to the matching of the given document level specifier with the given repository item.
     * This method is used internally by regenerateForChange().
     * 
     * @param pOutputItemSpecifierCur
     * @param pItem
     * @throws RepositoryException
     */
    void regenerateForChangeLogMatchingDebug( OutputItemSpecifier pOutputItemSpecifierCur, RepositoryItem pItem ) throws RepositoryException{
        // Called only when matching debug is enabled; it logs both sides of each check the
        // regeneration makes.
        logDebug( "item descriptor names match: " + pOutputItemSpecifierCur.getItemDescriptorName().equals( pItem.getItemDescriptor().getItemDescriptorName() ) );
        logDebug( "cur name: " + pOutputItemSpecifierCur.getItemDescriptorName() );
        logDebug( "target name: " + pItem.getItemDescriptor().getItemDescriptorName() );
        
        logDebug( "repositories match: " + ( pOutputItemSpecifierCur.getRepository() == pItem.getRepository() ) );
        logDebug( "cur repository: " + pOutputItemSpecifierCur.getRepository() );
        logDebug( "target repository: " + pItem.getRepository() );
        
        logDebug( "isSubType: " + isSubTypeOfItemDesc( pItem.getItemDescriptor(), pOutputItemSpecifierCur.getItemDescriptor() ) );
    }

    /**
     * locate the document we need to regenerate and call processItem() on it.
     */
    void regenerateForChange( Context pContext, ArrayList pStackSpecifiers, ConfigRepositoryItemChanged pItemChanged, 
                              OutputItemSpecifier pOutputItemSpecifierCur, RepositoryItem pItem ) throws IndexingException{

        if( isLoggingDebug() )
            logDebug( "regenerateForChange(" + pStackSpecifiers + ", " + pItemChanged + ", " + pOutputItemSpecifierCur + ", " + pItem + ")" );
        
        try{
            if( isLoggingMatchingDebug() )
                regenerateForChangeLogMatchingDebug( pOutputItemSpecifierCur, pItem );
                
            // The item must be of the specifier's descriptor type or a sub-type. A group member is
            // regenerated through its parents. An update that has left a document specifier's
            // group deletes that document.
            if( isSubTypeOfItemDesc( pItem.getItemDescriptor(), pOutputItemSpecifierCur.getItemDescriptor() ) ){
                if( pOutputItemSpecifierCur.isGroupMember( pItem ) ){
                        // A fresh resolved-parent stack is used for each matching specifier.
                        ItemAndSpecifierStack stackResolvedParents = new ItemAndSpecifierStack();                        
                        regenForParentOutputItemSpecifierStack( pContext, pStackSpecifiers, stackResolvedParents, pItemChanged, pOutputItemSpecifierCur, pItem );
                }else{ // if the current item is a document but no longer a group member after an update...
                    if( pOutputItemSpecifierCur.isDocument() && pItemChanged.isUpdate() ){
                        // we have to deleteDocument here, as the document being indexed no longer resolves
                        // to this living item
                        deleteDocumentItem( pItem, pContext );
                    }
                }
            }
        }catch( RepositoryException r ){
                if( isLoggingError() )
                    logError( r );
        }
        
        // always make sure to handle the children of the current specifier as well
        OutputItemSpecifier[] subItems = pOutputItemSpecifierCur.getSubItems();
        if( subItems != null && subItems.length > 0 ){
            // The current specifier is pushed and then removed again by index in finally, so the
            // ancestor stack is unchanged on return even after an exception. For a root R with
            // child S and grandchild T, T is visited with the stack holding R then S.
            int idx = pStackSpecifiers.size();
            pStackSpecifiers.add( pOutputItemSpecifierCur );
            try{
                for( int i = 0; i < subItems.length; i++ ){
                    regenerateForChange( pContext, pStackSpecifiers, pItemChanged, subItems[ i ], pItem );
                }
            }finally{
                pStackSpecifiers.remove( idx );
            }
        }
    }
    
    /**
     * take the current stack of specifiers and find parents these represent.  once
     * we find these parents, call processItem() on them to update the documents
     */
    public void regenForParentOutputItemSpecifierStack( Context pContext, ArrayList pStackSpecifiers, ItemAndSpecifierStack pStackResolvedParents, 
                                                        ConfigRepositoryItemChanged pItemChanged, OutputItemSpecifier pOutputItemSpecifier, 
                                                        RepositoryItem pItem ) throws IndexingException{
        if( isLoggingMatchingDebug() )
            logDebug( "regenForParentOutputItemSpecifierStack(" + pStackSpecifiers + ", " + pStackResolvedParents + ", " + pItemChanged + 
                                                         ", " + pOutputItemSpecifier + ", " + pItem + ")" );
        // An empty stack means every ancestor specifier has been resolved to an item, so documents
        // can be built from the collected chain.
        if( pStackSpecifiers.size() == 0 ){
            regenDocumentsFromParents( pContext, pStackResolvedParents, pItem, pOutputItemSpecifier );
        }else{
            RepositoryItem itemChild = null;
            OutputItemSpecifier itemSpecChild = null;
            
            // The child whose parents are looked up next is the changed item on the first step,
            // and afterwards the most recently resolved parent at the head of the stack.
            if( pStackResolvedParents.getAncestorCount() == 0 ){
                itemChild = pItem;
                itemSpecChild = pOutputItemSpecifier;
            }else{
                ItemAndSpecifier itemAndSpecChild = pStackResolvedParents.getNthAncestorItemAndSpecifier( 0 );
                itemChild = itemAndSpecChild.getItem();
                itemSpecChild = itemAndSpecChild.getSpecifier();
            }
            
            // The nearest unresolved ancestor specifier is at the end of the list.
            int idxLastSpecifier = pStackSpecifiers.size() - 1;
            OutputItemSpecifier specParent = ( OutputItemSpecifier )pStackSpecifiers.get( idxLastSpecifier );
            RepositoryItem[] parents = null;
            
            try{
                parents = getParents( itemChild, itemSpecChild, specParent );
            }catch( RepositoryException re ){
                throw new IndexingException( ResourceUtils.getMsgResource( "exceptionFailedToGetParentsBasedOnProperty", 
                                                                           MY_RESOURCE_NAME, 
                                                                           sResourceBundle, new Object[]{ itemChild, itemSpecChild.getPropertyName() } ), re );
            }

            if( parents != null ){
                // The specifier is removed while its parents are explored and put back in finally,
                // so the caller's stack is unchanged on return. Null parents end this path without
                // generating anything.
                pStackSpecifiers.remove( idxLastSpecifier );
                try{
                    for( int i = 0; i < parents.length; i++ ){
                        // Each included parent is inserted at the head, explored recursively and
                        // removed again, so sibling parents do not see each other. For the stack R
                        // then S, a parent p1 found through S is inserted and the search continues
                        // with R alone.
                        if( pContext.getIndexingOutputConfig().shouldIncludeItem( pContext, specParent, parents[ i ] ) ){
                            pStackResolvedParents.insertParentAtHead( parents[ i ], specParent );
                            regenForParentOutputItemSpecifierStack( pContext, pStackSpecifiers, pStackResolvedParents, 
                                                                    pItemChanged, pOutputItemSpecifier, pItem );
                            pStackResolvedParents.removeParentFromHead();
                        }else{
                            // The parent is no longer included by the output config, so its document
                            // has to be removed from the index:
                            if( specParent.isDocument() )
                                deleteDocumentItem( parents[ i ], pContext );
                        }
                    }
                }finally{
                    pStackSpecifiers.add( specParent );
                }
            }
        }
    }
    
    /**
     * obtain the first document relevant specifier that has changed, and execute
     * processItem() on that specifier.  this leads to a new document being created 
     * and submitted to the search provider.
     */
    protected void regenDocumentsFromParents( Context pContext, ItemAndSpecifierStack pStackResolvedParents, 
                                              RepositoryItem pItem, OutputItemSpecifier pOutputItemSpecifier ) throws IndexingException{
        if( isLoggingMatchingDebug() ) logDebug( "regenDocumentsFromParents(" + pStackResolvedParents + ")" );
        // The changed item and its specifier are added to the resolved chain and removed again in
        // finally. Ancestor 0 is the head, where the root-most parent was inserted last.
        pStackResolvedParents.pushParent( pItem, pOutputItemSpecifier );
        try{
            int len = pStackResolvedParents.getAncestorCount();
            for( int i = 0; i < len; i++ ){
                ItemAndSpecifier itemAndSpecCur = pStackResolvedParents.getNthAncestorItemAndSpecifier( i );
    
                // The first document specifier found in the chain is processed and ends the
                // method, so one document is generated per resolved chain.
                if( itemAndSpecCur.getSpecifier().isDocument() ){
                    if( isLoggingDebug() ) logDebug( "Creating specific document from parents.." );
                    processItem( pContext, itemAndSpecCur.getItem(), itemAndSpecCur.getSpecifier() );
                    return;
                }else if( itemAndSpecCur.getSpecifier().isNonDocumentBranch() ){
                    if( pContext.getAncestorCount() != 0 ){
                        itemAndSpecCur = pContext.popParent();
                        if( isLoggingDebug() ) logDebug( "Creating documents related to non-document branch item.." );
                        processItem( pContext, itemAndSpecCur.getItem(), itemAndSpecCur.getSpecifier() );
                        return;
                    }else{
                        if( isLoggingDebug() ) logDebug( "Creating specific document from parents.." );
                        pContext.setAttribute( CONTEXT_ATTR_DO_BULK_LOAD, Boolean.TRUE );
                        if( isLoggingInfo() )
                            logInfo( ResourceUtils.getMsgResource( "switchingToBulkLoad", 
                                                                   MY_RESOURCE_NAME, 
                                                                   sResourceBundle ) );
                        if( isLoggingDebug() ) logDebug( "Marked for doing bulk load." );
                    }
                }else{
                    // Other specifiers become context parents for the document processed later.
                    pContext.pushParent( itemAndSpecCur );
                }
            }
            // Reached when no document specifier was found. With no collected parents the change
            // cannot be mapped and a bulk load is flagged; otherwise the last collected parent is
            // processed.
            if( pContext.getAncestorCount() == 0 ){
                pContext.setAttribute( CONTEXT_ATTR_DO_BULK_LOAD, Boolean.TRUE );
                if( isLoggingInfo() )
                    logInfo( ResourceUtils.getMsgResource( "switchingToBulkLoad", 
                                                           MY_RESOURCE_NAME, 
                                                           sResourceBundle ) );
                
                if( isLoggingDebug() ) logDebug( "Marked for doing bulk load because of no parents." );
            }else{
                if( isLoggingDebug() ) logDebug( "Creating child documents..." );
                ItemAndSpecifier itemAndSpecCur = pContext.popParent();
                processItem( pContext, itemAndSpecCur.getItem(), itemAndSpecCur.getSpecifier() );
                return;
            }            
        }finally{
            pStackResolvedParents.popParent();
        }
    }

    /**
     * return an array of parents for pItem given the specified itemSpecifier
     * and its parent specifier from the item specifier stack.
     */
    RepositoryItem[] getParents( RepositoryItem pItem, OutputItemSpecifier pItemSpecifier, OutputItemSpecifier pParentItemSpecifier ) throws RepositoryException{
        // Parents come either from the child's parent property or from a query on the parent
        // descriptor. The parent property may hold a single item, a Collection, an array or a Map
        // whose values are used; any other value type, or a null value, gives null.
        RepositoryItem[] itemsParents = null;
        
        if( pItemSpecifier.getParentPropertyName() != null ){
            Object objParent = pItem.getPropertyValue( pItemSpecifier.getParentPropertyName() );
            if( objParent != null ){
                if( objParent instanceof RepositoryItem ){ // single repository item ...
                    itemsParents = new RepositoryItem[]{ ( RepositoryItem )objParent };
                }else if( objParent instanceof Collection ){ // handle collections...
                    itemsParents = ( RepositoryItem[] )((Collection)objParent).toArray( EMPTY_REPOSITORY_ITEM_ARRAY );
                }else if( objParent.getClass().isArray() ){ // arrays...
                    int len = Array.getLength( objParent );
                    ArrayList listRepositoryItems = new ArrayList();
                    for( int j = 0; j < len; j++ ){
                        listRepositoryItems.add( ( RepositoryItem )Array.get( objParent, j ) );
                    }
                    itemsParents = ( RepositoryItem [] )listRepositoryItems.toArray( EMPTY_REPOSITORY_ITEM_ARRAY );
                }else if( objParent instanceof Map ){
                    Iterator iterItems = ((Map)objParent).values().iterator();
                    ArrayList listRepositoryItems = new ArrayList();
                    while( iterItems.hasNext() ){
                        listRepositoryItems.add( ( RepositoryItem )iterItems.next() );
                    }
                    itemsParents = ( RepositoryItem [] )listRepositoryItems.toArray( EMPTY_REPOSITORY_ITEM_ARRAY );
                }
            }
        }else{
            // Without a parent property, parents are found by querying the parent descriptor's
            // view for items whose specifier property compares with comparison operator code 4
            // against the child's repository id.
            String strPropertyName = pItemSpecifier.getPropertyName();
            RepositoryItemDescriptor parentItemDesc = pParentItemSpecifier.getItemDescriptor();
            RepositoryView parentRepoView = parentItemDesc.getRepositoryView();
            
            QueryBuilder qb = parentRepoView.getQueryBuilder();
            Query query = qb.createComparisonQuery( qb.createPropertyQueryExpression( strPropertyName ), 
                                                    qb.createConstantQueryExpression( pItem.getRepositoryId() ), 4 );
            
            itemsParents = parentRepoView.executeQuery( query );
        }
        return itemsParents;
    }
        
    /**
     * Calculate the number of incremental changes needed to advance the generation
     * from the Generation last complete to the generation now, both inclusive.
     * 
     * @param pOutputConfig The IndexingOutputConfig whose generation we want.
     * @param pLastGeneration The last completed generation.
     * @return The number of changes queued, or 0 if none
     * @throws IndexingException
     */
    protected int incrementalChangeCount( IndexingOutputConfig pOutputConfig,
                                          String pContentId,
				                          int pLastGeneration ) throws IndexingException{
        // With no next generation recorded the count stays 0. Otherwise changes from that
        // generation through pLastGeneration, both inclusive, are counted.
        Integer firstGeneration = getIncrementalItemQueue().getNextIncrementalGeneration( pOutputConfig.getAbsoluteName(), pContentId );
        int changeCount = 0;
        if( firstGeneration != null ){
            changeCount = getIncrementalItemQueue().getNumChangesForConfigAndGenerationRange( pOutputConfig.getAbsoluteName(), 
                                                                                              pContentId, firstGeneration, pLastGeneration );
        }
        if( isLoggingDebug() )
            logDebug( "incrementalChangeCount() firstGeneration=" + firstGeneration + ", changeCount=" + changeCount );
        
        return changeCount;
    
    }

    /**
     * Determine whether the number of incremental changes indicates we should just bulk load.
     * 
     * @param pOutputConfig The IndexingOutputConfig whose generation we want.
     * @param pLastGeneration The last completed generation.
     * @return True if the change threshold has been exceeded, false otherwise.
     * @throws IndexingException
     */
    protected boolean incrementalChangeThresholdExceeded( IndexingOutputConfig pOutputConfig,
                                                          String pContentId,
				                                          int pLastGeneration ) throws IndexingException{
	    // Zero or a negative value disables the limit. With a limit of 500, 501 pending changes
	    // exceed it and 500 do not.
	    int maxChanges = pOutputConfig.getMaxIncrementalChanges();
	    if( maxChanges <= 0 ) // configured for no limit
              return false;
	    return incrementalChangeCount( pOutputConfig, pContentId, pLastGeneration ) > maxChanges;
    }
    
    public LoaderResults processQueuedChangesForConfig( IndexingOutputConfig pOutputConfig,
                                                        IndexInfo pIndexInfo )
        throws IndexingException
    {
        // Supplies a non-null empty generation set, so processed generations are collected rather
        // than deleted at once and postIndexingCleanup is not run here.
        return processQueuedChangesForConfig( pOutputConfig, null, new HashSet(), pIndexInfo );
    }        

    public LoaderResults processQueuedChangesForConfig( IndexingOutputConfig pOutputConfig, Set<Integer> pGenerations )
        throws IndexingException
    {
        // No session and no IndexInfo, so the config's default IndexInfo is created and the loader
        // manages its own session.
        return processQueuedChangesForConfig( pOutputConfig, null, pGenerations, null );
    }        
    
    @SuppressWarnings("deprecation" )
    public LoaderResults processQueuedChangesForConfig( IndexingOutputConfig pOutputConfig, DocumentSubmitterSession pDocSubSession )
        throws IndexingException {
        // Passes null generations, which means processed generations are deleted immediately and
        // postIndexingCleanup runs at the end.
        return processQueuedChangesForConfig( pOutputConfig, pDocSubSession, null, null );
    }

    /***
     * run through outstanding queued updates we know about, and execute processItem() on them.
     * we claim generation locks and loop through processItem()'s
     * for each outstanding instance of ConfigRepositoryItemChanged's associated to the current generation.
     * the outstanding updates need to be associated to the outputConfig instance we're currently working with.
     */
    protected LoaderResults processQueuedChangesForConfig( IndexingOutputConfig pOutputConfig,
                                                           DocumentSubmitterSession pDocSubSession,
                                                           Set<Integer> pGenerations, IndexInfo pIndexInfo ) 
        throws IndexingException{
        LoaderResults loaderResults = null;
        boolean successful = false;
        TransactionDemarcation td = new TransactionDemarcation();
        // A caller-supplied IndexInfo is used as given; either way it is initialized by the config
        // before use.
        IndexInfo indexInfo = ( pIndexInfo == null ) ? pOutputConfig.createDefaultIndexInfo() : pIndexInfo;
        pOutputConfig.initializeIndexInfo( indexInfo );
        vlogDebug( "processQueuedChangesForConfig() with IndexInfo: {0}, pDocSubSession: {1}", indexInfo, pDocSubSession );
        adjustIncrementalQueue( pOutputConfig, indexInfo );

        DocumentSubmitter submitter = null;
        DocumentSubmitterSession session = pDocSubSession;
        ProcessGenerationResult processResult = ProcessGenerationResult.INCOMPLETE;
        boolean done;
        String strConfigPath = pOutputConfig.getAbsoluteName();
        Set<Integer> generations = ( pGenerations == null ) ? new HashSet<Integer>() : pGenerations;
        // The newest generation is fixed at entry, and processNextGeneration reports COMPLETE once
        // it has claimed this number. It is -1 when there is no queue.
        int maxGeneration = ( getIncrementalItemQueue() == null ) ? -1 : getIncrementalItemQueue().getCurrentGeneration( strConfigPath, indexInfo.getContentId() );
        vlogDebug( "Current maximum incremental generation for config: {0} is {1}", strConfigPath, maxGeneration );

        // When membership contexts cannot be pushed the loop is skipped and the result stays
        // INCOMPLETE; popMembershipContexts still runs in finally.
        done = ( !pushMembershipContexts( indexInfo ) );
        //check if the change threshold was exceeded - in which case skip the indexing and just bulk load:
        if( null == pDocSubSession && getIncrementalItemQueue() != null && incrementalChangeThresholdExceeded( pOutputConfig, indexInfo.getContentId(), maxGeneration ) ){
            done = true;
            processResult = ProcessGenerationResult.BULK_LOAD;
        }

        try{
            // The transaction spans the whole run and is ended in finally with td.end(false);
            // failures of that end are ignored.
            td.begin( getTransactionManager(), 1 );
            if( getIncrementalItemQueue() == null ){
                if( isLoggingError() )
                    logError( ResourceUtils.getMsgResource( "errorCannotProcessQueuedChangesNoIncrementItemQueue", 
                                                                   MY_RESOURCE_NAME, 
                                                                   sResourceBundle ) );
                // The return passes through finally; with no session begun, nothing is ended or
                // cancelled.
                return new IncrementalLoaderResults(indexInfo); // don't release generation locks in this case
            }

            // Returning here also skips a bulk load flagged by the threshold check, because that
            // load only runs after this point.
            if( !getIncrementalItemQueue().checkForPendingUpdates( strConfigPath, indexInfo.getContentId() ) ){
                vlogDebug( "No pending changes for IOC {0} and content set {1.contentId}", strConfigPath, indexInfo );
                return new IncrementalLoaderResults( indexInfo );
            }

            // A session is begun only when none was passed in and the config has a
            // DocumentSubmitter; otherwise processing runs with a null session.
            if( session == null ){
                if( pOutputConfig.getDocumentSubmitter() != null ){
                    if( isLoggingDebug() )
                        logDebug( "About to start document submitter session" );
                    submitter = pOutputConfig.getDocumentSubmitter();
                    try {
                        session = submitter.beginSession( "Incremental" );
                    } catch (IndexingException e) {
                        throw e;
                    }
                    if( isLoggingDebug() )
                        logDebug( "Started document submitter session" );
                }
            }

            // Keeps claiming generations while each one returns GENERATION_COMPLETE; any other
            // result ends the loop.
            while( !done ){
                processResult = processNextGeneration(pOutputConfig, session, maxGeneration,
                                                      generations, indexInfo, (null == pGenerations) );
                if( isLoggingDebug() )
                    logDebug("processQueuedChangesForConfig() IndexingOutputConfig: " + strConfigPath + 
                                                           ", processResult: " + processResult );
                done = ( ProcessGenerationResult.GENERATION_COMPLETE != processResult );
            }

            if( isLoggingDebug() )
                logDebug( "Exited processNextGeneration() loop, processResult=" + processResult );

            if( processResult == ProcessGenerationResult.BULK_LOAD ){
                if( isLoggingDebug() )
                    logDebug( "processQueuedChangesForConfig() invoking bulk load" );
                // The bulk load reuses the incremental session and IndexInfo, and its results
                // replace the incremental results.
                loaderResults = pOutputConfig.bulkLoadWithRetry( session, indexInfo );
            }
        }catch( TransactionDemarcationException e ){
            throw new IndexingException( e );
        }finally{
            popMembershipContexts( indexInfo );
            if( session != null ){
                // Only a session this method began is cancelled or ended here. For a caller's
                // session, success just means the result was not CANCEL_SESSION.
                if( null == pDocSubSession ){
                    if( isLoggingDebug() )
                        logDebug( "Ending document submitter session" );
                    try{
                        if( processResult == ProcessGenerationResult.CANCEL_SESSION ){
                            if( isLoggingDebug() )
                                logDebug( "Canceling document submitter session" );
                            submitter.cancelSession( session );
                        }else{
                            if( isLoggingDebug() )
                                logDebug( "Committing document submitter session" );
                            submitter.endSession( session );
                            // Success requires the session to end without error; a failure while
                            // ending it is logged and leaves successful false.
                            successful = true;
                        }
                    }catch( IndexingException e ){
                        if( isLoggingError() ) logError( e );
                    }
                    if( isLoggingDebug() )
                        logDebug( "Ended document submitter session" );
                }else{
                    successful = ( processResult != ProcessGenerationResult.CANCEL_SESSION );
                }
            }
            try{
                td.end( false );
            }catch( TransactionDemarcationException e ){
            }
        }
        // Built when no bulk load ran. With no session at all, successful stays false.
        if( loaderResults == null ){
            loaderResults = new IncrementalLoaderResults( successful, generations );
            loaderResults.setIndexInfo( indexInfo );
        }

        if( isLoggingDebug() ){
            logDebug( "processQueuedChangesForConfig() successful: " + successful );
            logDebug( "  loaderResults: " + loaderResults );
        }

        // Callers that passed no generation set get cleanup now; generations were already deleted
        // as they completed.
        if( null == pGenerations ){
            if( isLoggingDebug() ) logDebug( "Performing postIndexingCleanup() now for: " + loaderResults + ", and IOC: " + pOutputConfig.getAbsoluteName() );
            pOutputConfig.postIndexingCleanup( true, loaderResults );
        }else{
            // postIndexingCleanup isn't performed here, so the periodic activity update
            // thread is started directly
            if( loaderResults.isSuccessful() ){
                // Finds the highest processed generation, for example 7 from the generations 5, 7
                // and 6. The update thread starts only for a SearchAdminLoaderSession.
                Integer maxGen = -1;
                for( Integer generation : pGenerations )
                    maxGen = Math.max( maxGen, generation );
                if( maxGen > -1 && session instanceof SearchAdminLoaderSession ){
                    pOutputConfig.startPeriodicActivityUpdateThread( getConfigStatePersister(), indexInfo, maxGen );
                }
            }
        }

        return loaderResults;
    }


    /**
     * Claims one generation, regenerates documents for all of its queued changes in a fresh
     * context, releases the claim and reports how the caller should continue.
     */
    ProcessGenerationResult processNextGeneration( IndexingOutputConfig pOutputConfig, DocumentSubmitterSession pSession,
                                                   int pLastGeneration, Set<Integer> pGenerations, IndexInfo pIndexInfo, boolean pDeleteGenerationImmediately ){
        String strConfigPath = pOutputConfig.getAbsoluteName();
        int generationClaimed = -1;
        Context context = null;
        boolean bCompleted = false, bShouldBulkLoad = false;
        try{
            // A failed claim returns CANCEL_SESSION before anything was claimed or processed.
            generationClaimed = claimGeneration( strConfigPath, pIndexInfo.getContentId(), true, pOutputConfig.isUseConfigurationClaims(), pOutputConfig );
        }catch( IndexingException ie ){
            if( isLoggingWarning() )
                logWarning( "Exception caught trying to claim generation in processNextGeneration()", ie );

            return ProcessGenerationResult.CANCEL_SESSION;
        }
        try {
                if( isLoggingDebug() )
                    logDebug( "Claimed generation " + generationClaimed + " of configuration " + strConfigPath + " for incremental updating." );

                // -1 means no generation was available to claim.
                if( generationClaimed != -1 ) {
                    ConfigRepositoryItemChanged[] itemsChanged =
                        getIncrementalItemQueue().getChangesForConfigAndGeneration( strConfigPath, pIndexInfo.getContentId(), generationClaimed );
                    if( itemsChanged != null && itemsChanged.length != 0 ){
                        if( isLoggingDebug() )
                            logDebug( "Processing " + itemsChanged.length + " queued changes." );
                        context = createContext();
                        // Each URL may be submitted only once per context.
                        context.setAllowingMultipleSubmitsPerURL( false );
                        initContext( context, pOutputConfig, generationClaimed, pIndexInfo );
                        if( pSession instanceof ContextAwareDocumentSubmitterSession )
                            ((ContextAwareDocumentSubmitterSession)pSession).setContext( context );
                        context.setDocumentSubmitterSession( pSession );
                        context.setStatus( ContextStatusEnum.RUNNING );
                        afterSessionStart( context );
                        processIteratonsForItemsChanged( pOutputConfig, pSession, context, itemsChanged );
                        // The generation counts as completed unless processing left the context
                        // canceling.
                        bCompleted = ContextStatusEnum.CANCELING != context.getStatus();
                    }else{
                        if( isLoggingDebug() )
                            logDebug( "No queued items to process for generation: " + generationClaimed );
                        // An empty generation is still released as completed and recorded.
                        bCompleted = true;
                    }
                }
        }catch( IndexingException ie ){
            if( isLoggingError() ) logError( ie );
        }catch( Exception e ){
            if( isLoggingError() ) logError( e );
        }finally{
            if( context != null ){
                // An exception or cancellation marks the context canceling so the session hooks
                // and the result see it.
                if( !bCompleted ){
                    context.setStatus( ContextStatusEnum.CANCELING );
                }

                try{
                    beforeSessionEnd( context ); // always invoke the hook to support shutdowns and cancellations

                    // Read before releaseContext, since the attribute lives on the context.
                    bShouldBulkLoad = Boolean.TRUE.equals( context.getAttribute( CONTEXT_ATTR_DO_BULK_LOAD ) );
                    if( isLoggingDebug() && bShouldBulkLoad )
                        logDebug( "context contains bulk load attribute" );

                    releaseContext( context );

                    // When the config declines to commit, the context is marked canceling, which
                    // turns the result into CANCEL_SESSION.
                    if( !context.getIndexingOutputConfig().shouldCommitSession( context, true ) ){
                        context.setStatus( ContextStatusEnum.CANCELING );
                    }else{
                        if( isLoggingDebug() )
                            logDebug( "Continuing session" );
                    }
                }catch( IndexingException ie ){
                    if( isLoggingError() )
                        logError( ie );
                }
            }
            if( generationClaimed != -1 ){
                try
                {
                    // The completion flag is passed on to releaseGeneration along with the claim.
                    releaseGeneration( strConfigPath, pIndexInfo.getContentId(), generationClaimed, bCompleted, true, pOutputConfig.isUseConfigurationClaims() );

                    if( bCompleted ){
                        if( pGenerations != null ) pGenerations.add( generationClaimed );
                        // With immediate deletion, the generation's changes are removed from the
                        // queue and from the set again, so the set only keeps generations that
                        // still wait for cleanup.
                        if( pDeleteGenerationImmediately ){
                            getIncrementalItemQueue().deleteChangesForConfigAndGeneration( strConfigPath, pIndexInfo.getContentId(), generationClaimed );
                            pGenerations.remove( generationClaimed );
                        }
                    }
                }catch( IndexingException ie ){
                    if( isLoggingError() ) logError( ie );
                }
            }

            // The later checks override the earlier ones. Claiming the last known generation, or
            // claiming none, yields COMPLETE unless a cancel or bulk load was requested. A cancel
            // outranks a bulk load, and only a plain finished generation returns
            // GENERATION_COMPLETE.
            ProcessGenerationResult pgr = ProcessGenerationResult.GENERATION_COMPLETE;
            // For example, with a last known generation of 7, claiming 7 returns COMPLETE, while
            // claiming 5 returns GENERATION_COMPLETE so the caller claims again.
            if( (pLastGeneration == generationClaimed) || (generationClaimed == -1) )
                pgr = ProcessGenerationResult.COMPLETE;
            if( bShouldBulkLoad )
                pgr = ProcessGenerationResult.BULK_LOAD;
            if( context != null && context.getStatus() == ContextStatusEnum.CANCELING )
                pgr = ProcessGenerationResult.CANCEL_SESSION;

            return pgr;
        }
    }


    /**
     * receives the set of changed items to process.
     * for each iteration produced by the output config's iteration producer, regenerate the
     * documents for each changed item.
     */    
    protected void processIteratonsForItemsChanged( IndexingOutputConfig pOutputConfig,
                                                    DocumentSubmitterSession pSession,
                                                    Context pContext, ConfigRepositoryItemChanged[] pItemsChanged ) 
        throws IndexingException{
        // The iteration producer fills a map for each iteration index until it reports no more.
        // Every change is regenerated once per iteration with the context parents cleared, and a
        // canceling context stops both loops.
        int cIter = 0;
        Map mapIteration = new TreeMap();
        while( pContext.getIndexingOutputConfig().getIterationProducer().prepareNextIteration( cIter++, mapIteration ) ){
            pContext.setIterationUniqueParams( mapIteration );
            for( int i = 0; i < pItemsChanged.length; i++ ){
                if( isLoggingDebug() ) logDebug( "Regenerated any needed documents for change: " + pItemsChanged[ i ] );
                pContext.clearParents();
                regenerateForChange( pContext, pItemsChanged[ i ] );
                if( ContextStatusEnum.CANCELING.equals( pContext.getStatus() ) ) break;
            }
            // A new map per iteration keeps the map handed to the context from being refilled by
            // the next iteration.
            mapIteration = new TreeMap();
            if( ContextStatusEnum.CANCELING.equals( pContext.getStatus() ) ) break;
        }
        // Pending dispatcher results are processed once after all iterations.
        if( pContext.shouldUseDispatcher() )
            pContext.getDispatcher().processResults( true );
    }
    
    /**
     * Clean up after indexing completes.  This method is invoked
     * from the {@link IndexingOutputConfig}.
     * @param pOutputConfig The {@link IndexingOutputConfig} that completed.
     * @param pSuccess Flag indicating propagation of the successful or
     * unsuccessful completion of the admin operation.
     * @param pResults Results of the indexing operation.
     */
    public void postIndexingCleanup( IndexingOutputConfig pOutputConfig, 
                                     boolean pSuccess,
                                     IncrementalLoaderResults pResults ){
        // On success the processed generations are deleted from the queue. Otherwise the next
        // incremental generation is reset to the lowest processed one so those changes run again;
        // for example, generations 4, 6 and 5 reset it to 4.
        String strConfigPath = pOutputConfig.getAbsoluteName();

        if( isLoggingDebug() )
            logDebug( "postIndexingCleanup() config: " +
                      strConfigPath +
                      ", admin success?: " + pSuccess +
                      ", loader success?: " + pResults.isSuccessful() +
                      ", generations: " + pResults.getGenerations() );
        
        String contentId = null;
        IndexInfo ii = pResults.getIndexInfo();
        if( ii != null ){
            contentId = ii.getContentId();
            if( pSuccess && pResults.isSuccessful() ){
                // the processed changes can be removed from the queue
                deleteGenerationChanges( pOutputConfig, contentId, pResults.getGenerations() );
            }else{
                // we've been canceled for some reason or another. regardless we shouldn't 
                // purge the queue of changes. in fact we should ensure we still process 
                // the changes the next time around.
                if( pResults.getGenerations() != null ){
                    Integer minGen = null;
                    for( Integer gen : pResults.getGenerations() ){
                        minGen = minGen == null ? gen.intValue() : Math.min( gen.intValue(), minGen.intValue() );
                    }
                    if( minGen != null ){
                        try
                        {
                            setNextIncrementalGeneration( strConfigPath, contentId, minGen );
                        }
                        catch( IndexingException ie )
                        {
                            logError( "Unable to set incremental generation for IOC: " + strConfigPath );
                        }
                    }
                }
            }
        }else{
            vlogWarning( "Can't perform postIndexingCleanup(), no IndexInfo object supplied" );
        }
    }
    
    /**
     * Empty the queue of any changes associated with the generation and
     * IOC that was processed.
     * @param pOutputConfig 
     * @param pContentId unique identifier for the content set context
     * @param pGenerations
     */
    public void deleteGenerationChanges( IndexingOutputConfig pOutputConfig, 
                                         String pContentId, 
                                         Set<Integer> pGenerations ){
        try{
            // An exception from one deletion ends the loop, so the remaining generations stay in
            // the queue and the error is logged.
            for( int generation : pGenerations ){
                if( isLoggingDebug() ) logDebug( "Deleting changes for generation " + generation );
                getIncrementalItemQueue().deleteChangesForConfigAndGeneration( pOutputConfig.getAbsoluteName(), pContentId, generation );
            }
        }catch( IndexingException e ){
            if( isLoggingError() ) logError( e );
        }
    }
    
    // ------------------------------------
    // inner class
    // ------------------------------------
    
    public static final class ProcessQueuedUpdatesThread
        extends Thread
    {
        /**
         * The loader whose processQueuedChangesForConfig does the work and whose thread map holds
         * this thread.
         */
        IncrementalLoaderImpl mIncrementalLoader;
        IndexingOutputConfig mIndexingOutputConfig;
        /**
         * Only read and written through the synchronized accessors below.
         */
        Context mContext;
        
        
        /**
         * Every thread gets the same name; toString appends the config path to tell them apart.
         */
        ProcessQueuedUpdatesThread( IncrementalLoaderImpl pIncrementLoader, 
                                    IndexingOutputConfig pIndexingOutputConfig ){
            super("ProcessQueuedUpdatesThread");
            mIncrementalLoader = pIncrementLoader;
            mIndexingOutputConfig = pIndexingOutputConfig;
        }
        
        public synchronized Context getContext(){ return mContext;}
        public synchronized void setContext( Context pContext ){ mContext = pContext; }
        
        public IndexingOutputConfig getIndexingOutputConfig(){ return mIndexingOutputConfig; }
        
        public void run(){
            try{
                // Null generations mean each generation is deleted as soon as it completes,
                // followed by postIndexingCleanup.
                mIncrementalLoader.processQueuedChangesForConfig( mIndexingOutputConfig, (Set<Integer>)null );
            } catch( IndexingException e ){
                if( mIncrementalLoader.isLoggingError() ) mIncrementalLoader.logError( e );
            } finally{
                // Deregisters in finally so a later startLoading for the same config can start a
                // new thread even after a failure.
                mIncrementalLoader.removeProcessQueuedUpdateThread( mIndexingOutputConfig, this );
            }
        }
        
        /**
         * return the thread description along with the path of the output config
         * it processes
         */
        public String toString(){
            StringBuffer strbuf = new StringBuffer( super.toString() );
            strbuf.append( "(for config path " + mIndexingOutputConfig.getAbsoluteName() + ")" );
            return strbuf.toString();
        }
    }

    /**
     * Creates a Context using the superclass and sets bulkLoad to false.
     */
    @Override
    protected Context createContext(){
        // Incremental contexts are built like the base contexts but with bulk load turned off.
        Context context = super.createContext();
        context.setBulkLoad( false );
        return context;
    }
    
    /**
     * @deprecated no longer performs the function it was intended to perform
     */
    public boolean executeSynchronizationsOnly( IndexingOutputConfig pIndexingOutputConfig ) throws IndexingException {
       // Throws for every input.
       throw new UnsupportedOperationException("executeSynchronizationsOnly() is no longer supported");
    }
}
