package atg.repository.search.indexing;

import atg.adapter.secure.GenericSecuredMutableVersionContentRepository;
import atg.adapter.version.VersionRepository;
import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.nucleus.GenericRMIService;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.nucleus.PostStartupAction;
import atg.nucleus.ServiceException;
import atg.nucleus.ServiceMap;
import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingFormatter;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.repository.search.config.ItemType;
import atg.repository.search.indexing.accessor.FirstWithLocalePropertyAccessor;
import atg.repository.search.indexing.filter.ConcatFilter;
import atg.repository.search.indexing.filter.HtmlFilter;
import atg.repository.search.indexing.filter.UniqueFilter;
import atg.repository.search.indexing.filter.UniqueWordFilter;
import atg.repository.search.indexing.formatter.PropertyFormatterImpl;
import atg.repository.search.indexing.producer.IterationProducerImpl;
import atg.repository.search.indexing.producer.VariantProducerImpl;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.repository.search.indexing.specifier.OutputProperty;
import atg.repository.search.indexing.submitter.ConsoleDocumentSubmitter;
import atg.repository.search.indexing.submitter.LiveDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitter;
import atg.repository.search.indexing.submitter.RAMDocumentSubmitterSession;
import atg.repository.search.indexing.submitter.actions.SubmitDocumentAction;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;
import atg.search.multisite.SiteIndexInfoService;
import atg.server.rmi.RmiServer;
import atg.service.dynamo.LangLicense;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import atg.vfs.VirtualFile;
import atg.xml.XMLFile;
import atg.xml.XMLFileException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Servlet;
import javax.xml.bind.JAXBException;

/**
 * <p>
 * Configuration for indexing repository items, built from an XML definition file.
 * Supports bulk loading, scheduled bulk loading with retry, incremental loading
 * and remote invocation over RMI.
 *
 * <p>
 * Variants of a document can be output by setting an IterationProducer and
 * 1 or more VariantProducers.
 */
public class IndexingOutputConfig
        extends GenericRMIService
        implements IndexingConstants, IndexingSynchronization, Schedulable, RemoteIndexingOutputConfig, PostStartupAction {
    // -------------------------------------
    // Class version string

    /** Class version string. */
    public static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/IndexingOutputConfig.java#2 $$Change: 651448 $";

    /**
     * Used when no SiteIndexInfoService was set explicitly.
     */
    public static final String DEFAULT_SITE_INDEX_INFO_SERVICE = "/atg/search/multisite/SiteIndexInfoService";

    /**
     * Output properties that are always added to every document level output
     * record.
     */
    public static String[] REQUIRED_DOCUMENT_OUTPUT_PROPERTIES = new String[] {
            "$url", "$baseUrl::index", "$repositoryId::index", "$siteId:$siteId:index:splitMulti:absolute"
    };

    /**
     * Output properties that are always added to every non-document level output
     * record.
     */
    public static String[] REQUIRED_EVERY_ITEM_OUTPUT_PROPERTIES = new String[] {
            "$repository.repositoryName", "$repositoryId", "$itemDescriptor.itemDescriptorName"
    };

    // Name of the ResourceBundle for all messages of this class
    static final String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources";
    /**
     * The bundle is loaded once per class, for the licensed default locale.
     */
    static ResourceBundle sResourceBundle = ResourceBundle.getBundle (MY_RESOURCE_NAME,
            LangLicense.getLicensedDefault());


    /** List of all validation messages for this configuration. */
    ArrayList<String[]> mValidationMessages = new ArrayList<>();

    /** BulkLoader instance to use. */
    BulkLoader mBulkLoader;

    /** DocumentSubmitter to use. */
    DocumentSubmitter mDocumentSubmitter;

    /** IncrementalLoader instance to use. */
    IncrementalLoader mIncrementalLoader;

    /** Top-level output item specifier built from the definition file. */
    OutputItemSpecifier mOutputItemSpecifier;

    /** The default property accessor to use. */
    PropertyAccessor mDefaultPropertyAccessor;
    /**
     * Used when no default property accessor was set explicitly.
     */
    String mDefaultPropertyAccessorPath = "/atg/search/repository/DefaultPropertyAccessor";

    /** XML definition file. */
    XMLFile mDefinitionFile;

    /** Names of all document level output properties. */
    String[] mDocumentLevelOutputProperties;

    /** Names of the output properties for every item. */
    String[] mEveryItemOutputProperties;

    /** Should the document service query for changed items and index them. */
    boolean mEnableIncrementalLoading =false;
    /** Should the document service perform periodic bulk loads. */
    boolean mEnableScheduledBulkLoading = true;

    /** Should the IndexingOutputConfig create an initial incremental queue for itself. */
    boolean mAutoCreateInitialQueues = false;

    /** Should the IndexingOutputConfig use configuration claims while indexing. */
    boolean mUseConfigurationClaims = false;

    /** Processor of repository item changes for this configuration. */
    private ConfigRepositoryItemChangedProcessor mConfigRepositoryItemChangedProcessor;

    /** Should deletion of generations be forced. */
    boolean mForceDeleteGenerations = false;

    /**
     * Generation from which incremental indexing is forced to run.
     * The default is -1.
     */
    int mForceIncrementalIndexingFromGeneration = -1;

    /** Map of all formatters to service objects. */
    ServiceMap mFormatterMap = new ServiceMap();

    /** Map of all filters to service objects. */
    ServiceMap mFilterMap = new ServiceMap();

    /** Map of all PropertyAccessors to service objects. */
    ServiceMap mPropertyAccessorMap = new ServiceMap();

    /** Maximum number of incremental changes to process in each run. */
    int mMaxIncrementalChanges = -1;

    /**
     * Number of incremental changes to process per generation.
     * Default is 1000.
     */
    int mMaxIncrementalChangesPerGeneration = 1000;

    /** Frequency, in seconds, with which the incremental loader looks at the change queue. */
    int mIncrementalUpdateSeconds = -1;

    /** Default formatter to use. This formatter prepares records to be output. */
    PropertyFormatter mDefaultFormatter = new PropertyFormatterImpl();

    /** The IterationProducer instance, if using iterative variants. */
    IterationProducer mIterationProducer;

    /** The VariantProducer instances, if using iterative variants. */
    VariantProducer[] mVariantProducers;

    /** List of items that are treated as document level specifiers. */
    OutputItemSpecifier[] mDocumentSpecifiers;

    /** Names output by all properties. */
    String[] mAllOutputPropertyNames;

    /** Names output by all meta properties. */
    String[] mMetaOutputPropertyNames;

    /** Names output by all text properties. */
    String[] mTextOutputPropertyNames;

    /**
     * Filter out property names containing "$" from being listed in the
     * all/meta/text properties names.
     */
    boolean mFilterOutDollarOutputPropertyNames = true;

    /**
     * A string fit for usage as a "zonelist" to discriminate
     * only text properties.
     */
    String mTextActiveZones;

    /**
     * Maximum number of minutes over which to keep attempting to do
     * a full reindex of the repository.
     */
    int mBulkLoadWithRetryMinutes = 30;

    /**
     * To prevent an immediate reindex after a full load, at the
     * expense of freshness, we check to see if the last full
     * load was done at least this many minutes earlier.
     * A value of 0 or less indicates no time check.
     * The default is 10 minutes.
     */
    int mBulkScheduleConsiderIndexedMinutes = 10;

    /**
     * The maximum number of failures of a bulk load for which its session
     * is still committed.
     */
    int mMaxFailuresAllowedForCommitting;

    /** Map of synchronized repositories. */
    Map mSynchronizedRepositories;

    /**
     * The primary repository for which this configuration is written. Note that this value may not be
     * the same as the <code>mOutputItemSpecifier.getRepository()</code> value for IOC's with more than
     * one independent XML item.
     */
    private Repository mRepository;

    /** Repository item group explicitly set for this configuration. */
    private RepositoryItemGroup mRepositoryItemGroup;

    /** Per-thread DocumentSubmitter that overrides the configured one. */
    public static ThreadLocal mDocumentSubmitterTL = new ThreadLocal();

    /** The SiteIndexInfoService that we should use to populate SiteIndexInfo objects. */
    private SiteIndexInfoService mSiteIndexInfoService;

    /**
     * The maximum number of indexed items for bulk load/incremental Indexing.
     * The default value is 0.
     */
    private int mMaxIndexedItems = 0;

    /**
     * The maximum numbers of threads to be created when processing items.
     * The default value is 10.
     */
    private int mMaxNumberProcessItemThreads = 10;

    /**
     * Thread that periodically updates the
     * {@link ConfigStatePersister#updateLastActivityTime(String, String, int)}
     * so that other servers don't think we died.
     */
    private Thread mPeriodicActivityUpdateThread;

    /**
     * Maps repositories to shadow repositories, in both directions.
     * A key can also be the absolute path of a repository.
     * This map is initially empty.
     */
    private final Map<Object, Repository> mShadowRepositoryMap = new ConcurrentHashMap<>();

    /**
     * The IndexingSynchronization instance to use, if this interface is necessary.
     */
    IndexingSynchronization[] mIndexingSynchronizations;

    /**
     * The CA target name. When set, this configuration runs on a publishing server.
     */
    private String mTargetName;

    /**
     * The absolute path of the unversioned repository found for the CA target.
     */
    private String mUnversionedRepositoryPath;

    /**
     * The absolute path of the versioned repository found for the CA target.
     */
    private String mVersionedRepositoryPath;

    /**
     * The Repository, Bulk & Incremental load won't run on these servers.
     */
    private boolean mOnPubServer;

    /**
     * The RmiServer used to export this IndexingOutputConfig as a remote service.
     */
    private RmiServer mRmiServer;

    public void setIndexingSynchronizations (IndexingSynchronization[] pIndexingSynchronizations) {
        mIndexingSynchronizations = pIndexingSynchronizations;
    }

    /**
     * Return list of associated IndexingSynchronization objects that
     * should have their hooks executed.
     */
    public IndexingSynchronization[] getIndexingSynchronizations () {
        return mIndexingSynchronizations;
    }

    /** Should we force deletion of generations. */
    public boolean isForceDeleteGenerations () {
        return mForceDeleteGenerations;
    }
    /** Should we force deletion of generations. */
    public void setForceDeleteGenerations (boolean pForceDeleteGenerations) {
        mForceDeleteGenerations = pForceDeleteGenerations;
    }

    /** Get the starting generation to force incremental loading at. */
    public int getForceIncrementalIndexingFromGeneration () {
        return mForceIncrementalIndexingFromGeneration;
    }
    /** Set the starting generation to force incremental loading at. */
    public void setForceIncrementalIndexingFromGeneration (int pForceIncrementalIndexingFromGeneration) {
        mForceIncrementalIndexingFromGeneration = pForceIncrementalIndexingFromGeneration;
    }

    /**
     * @param pProcessor the new processor to set
     */
    public void setConfigRepositoryItemChangedProcessor (ConfigRepositoryItemChangedProcessor pProcessor) {
        mConfigRepositoryItemChangedProcessor = pProcessor;
    }

    /**
     * Gets instance of ConfigRepositoryItemChangedProcessor associated with
     * this configuration.
     */
    public ConfigRepositoryItemChangedProcessor getConfigRepositoryItemChangedProcessor () {
        return mConfigRepositoryItemChangedProcessor;
    }

    /** Sets the Map of synchronized repositories. */
    public void setSynchronizedRepositories (Map pSynchronizedRepositories) {
        mSynchronizedRepositories = pSynchronizedRepositories;
    }

    /** Gets the Map of synchronized repositories. */
    public Map getSynchronizedRepositories () {
        return mSynchronizedRepositories;
    }

    /** Sets the XMLFile containing the main definition for this instance. */
    public void setDefinitionFile (XMLFile pDefinitionFile) {
        mDefinitionFile = pDefinitionFile;
    }

    /** Gets the XMLFile containing the main definition for this instance. */
    public XMLFile getDefinitionFile () {
        return mDefinitionFile;
    }

    /** Get the primary repository. */
    public Repository getRepository () {
        return mRepository;
    }

    /**
     * Optionally set the primary repository explicitly.
     * If this isn't done, then getRepository will return the value provided in the
     * {@link OutputItemSpecifier}.
     */
    public void setRepository (Repository pRepository) {
        mRepository = pRepository;
    }

    /** Set the repository item group explicitly. */
    public void setRepositoryItemGroup (RepositoryItemGroup pRepositoryItemGroup) {
        mRepositoryItemGroup = pRepositoryItemGroup;
    }

    /** Get the repository item group. */
    public RepositoryItemGroup getRepositoryItemGroup () {
        return mRepositoryItemGroup;
    }

    /** Set mDefaultPropertyAccessorPath. */
    public void setDefaultPropertyAccessorPath (String pDefaultPropertyAccessorPath) {
        mDefaultPropertyAccessorPath = pDefaultPropertyAccessorPath;
    }

    /** Get mDefaultPropertyAccessorPath. */
    public String getDefaultPropertyAccessorPath () {
        return mDefaultPropertyAccessorPath;
    }

    /** Set mDefaultPropertyAccessor. */
    public void setDefaultPropertyAccessor (PropertyAccessor pDefaultPropertyAccessor) {
        mDefaultPropertyAccessor = pDefaultPropertyAccessor;
    }

    /** Get mDefaultPropertyAccessor. */
    public PropertyAccessor getDefaultPropertyAccessor () {
        // Resolved lazily from the global Nucleus by path. If nothing is found the field stays
        // null, and resolution is tried again on the next call.
        if (mDefaultPropertyAccessor == null) {
            mDefaultPropertyAccessor = (PropertyAccessor) Nucleus.getGlobalNucleus().resolveName(getDefaultPropertyAccessorPath ());
        }
        return mDefaultPropertyAccessor;
    }

    /** Set mPropertyAccessorMap. */
    public void setPropertyAccessorMap (ServiceMap pPropertyAccessorMap) {
        mPropertyAccessorMap = pPropertyAccessorMap;
    }

    /** Get mPropertyAccessorMap. */
    public ServiceMap getPropertyAccessorMap () {
        return mPropertyAccessorMap;
    }

    public OutputItemSpecifier getOutputItemSpecifier () {
        return mOutputItemSpecifier;
    }

    public void setBulkLoader (BulkLoader pBulkLoader) {
        mBulkLoader = pBulkLoader;
    }

    /** Gets the bulk loader instance. */
    public BulkLoader getBulkLoader () {
        return mBulkLoader;
    }

    /** Sets the incremental loader instance. */
    public void setIncrementalLoader (IncrementalLoader pIncrementalLoader) {
        mIncrementalLoader = pIncrementalLoader;
    }

    /** Gets the incremental loader instance. */
    public IncrementalLoader getIncrementalLoader () {
        return mIncrementalLoader;
    }

    /** Sets whether or not incremental loading is enabled; enabling it on a running service starts it. */
    public void setEnableIncrementalLoading (boolean pEnableIncrementalLoading) {
        // Only the transition from disabled to enabled on a running service starts monitoring, and
        // it does so before the new value is stored. Other transitions only store the flag.
        if ((pEnableIncrementalLoading != mEnableIncrementalLoading) && pEnableIncrementalLoading && isRunning()) {
            incrementallyLoad ();
        }
        mEnableIncrementalLoading = pEnableIncrementalLoading;
    }

    /**
     * Check if we enable incremental indexing.<br>
     * Note that this property is distinct from
     * {@link #isEnableScheduledBulkLoading()} which controls
     * whether or not we perform scheduled bulk indexing.
     *
     * @return boolean <code>true</code> if enabled
     * @see #isEnableScheduledBulkLoading()
     */
    public boolean isEnableIncrementalLoading () {
        return mEnableIncrementalLoading;
    }

    /** Set whether or not the IndexingOutputConfig should create initial incremental queues. */
    public void setAutoCreateInitialQueues (boolean pAutoCreate) {
        mAutoCreateInitialQueues = pAutoCreate;
    }

    /** Get whether or not the IndexingOutputConfig should create initial incremental queues. */
    public boolean isAutoCreateInitialQueues () {
        return mAutoCreateInitialQueues;
    }

    /** Set whether or not to use configuration claims to claim exclusivity while indexing. */
    public void setUseConfigurationClaims (boolean pUseConfigurationClaims) {
        mUseConfigurationClaims = pUseConfigurationClaims;
    }

    /** Get whether or not to use configuration claims to claim exclusivity while indexing. */
    public boolean isUseConfigurationClaims () {
        return mUseConfigurationClaims;
    }


    /** Sets the SiteIndexInfoService that we should use to populate SiteIndexInfo objects. */

    public void setSiteIndexInfoService (SiteIndexInfoService pSiteIndexInfoService) {
        mSiteIndexInfoService = pSiteIndexInfoService;
    }


    /** Gets the SiteIndexInfoService that we should use to populate SiteIndexInfo objects. */

    public SiteIndexInfoService getSiteIndexInfoService () {
        if (mSiteIndexInfoService == null) {
            // Resolved lazily from the default path when no service was set. It stays null, and is
            // retried on each call, while nothing is registered there.
            mSiteIndexInfoService = (SiteIndexInfoService) Nucleus.getGlobalNucleus().resolveName(DEFAULT_SITE_INDEX_INFO_SERVICE);
        }
        return mSiteIndexInfoService;
    }


    /** Sets the document submitter class responsible for sending loaded documents to an indexing engine. */
    public void setDocumentSubmitter (DocumentSubmitter pDocumentSubmitter) {
        mDocumentSubmitter = pDocumentSubmitter;
    }


    /** Gets the document submitter class responsible for sending loaded documents to an indexing engine. */
    public DocumentSubmitter getDocumentSubmitter () {
        // A submitter placed in the thread-local by the remote bulkLoad or
        // processQueuedIncrementalUpdates entry points takes precedence over the configured one
        // for the calls made on that thread while that load runs.
        if (mDocumentSubmitterTL.get() != null) {
            return (DocumentSubmitter) mDocumentSubmitterTL.get();
        }
        if (mDocumentSubmitter == null) {
            // With no submitter configured, a ConsoleDocumentSubmitter is created on first use and
            // kept from then on.
            mDocumentSubmitter = new ConsoleDocumentSubmitter ();
        }
        return mDocumentSubmitter;
    }

    /**
     * Set the output properties required to be put in the document
     * level database record for this implementation.
     * <p>
     * The properties in REQUIRED_DOCUMENT_OUTPUT_PROPERTIES are
     * automatically added to this list in the method, so the caller
     * need not worry about them.
     */
    public void setDocumentLevelOutputProperties (String[] pDocumentLevelOutputProperties) {
        // If nothing specified, just use the basic ones out of necessity
        if (pDocumentLevelOutputProperties == null) {
            mDocumentLevelOutputProperties = REQUIRED_DOCUMENT_OUTPUT_PROPERTIES;
        }
        // Just use what was set, keeping in mind the REQUIRED_DOCUMENT_OUTPUT_PROPERTIES
        else {
            mDocumentLevelOutputProperties = addInStrings (pDocumentLevelOutputProperties,
                    REQUIRED_DOCUMENT_OUTPUT_PROPERTIES);
        }
    }

    /** Gets the output properties required to be put in a document level database record for this implementation. */
    public String[] getDocumentLevelOutputProperties () {
        if (mDocumentLevelOutputProperties == null) {
            mDocumentLevelOutputProperties = REQUIRED_DOCUMENT_OUTPUT_PROPERTIES;
        }
        return mDocumentLevelOutputProperties;
    }

    /**
     * Set the output properties required to be put in every
     * non-document level database record for this implementation.
     * The properties set here will apply to *all* repository items
     * for *all* item descriptors.
     */
    public void setEveryItemOutputProperties (String[] pEveryItemOutputProperties) {
        // No property set, just use the required ones subclasses specify.
        if ((pEveryItemOutputProperties == null)) {
            // The required names come from the overridable method rather than the constant, so
            // subclass requirements are merged in.
            mEveryItemOutputProperties = getRequiredEveryItemOutputProperties ();
        }

        // Just use what was set, keeping in mind the required every item output properties
        else {
            mEveryItemOutputProperties = addInStrings (pEveryItemOutputProperties,
                    getRequiredEveryItemOutputProperties ());
        }
    }

    /** Gets the output properties required to be put in every intermediate database record for this implementation. */
    public String[] getEveryItemOutputProperties () {
        // No property set, just use the required ones subclasses specify.
        if ((mEveryItemOutputProperties == null)) {
            mEveryItemOutputProperties = getRequiredEveryItemOutputProperties ();
        }

        return mEveryItemOutputProperties;
    }

    /**
     * The following properties are required to be part of every non-document
     * database record for this implementation. Subclasses needing to force
     * certain properties to be included in the output database must
     * overload this method. Subclasses need not overload this if they are
     * just want to have additional properties outputted.
     */
    public String[] getRequiredEveryItemOutputProperties () {
        return REQUIRED_EVERY_ITEM_OUTPUT_PROPERTIES;
    }

    /**
     * Set the frequency with which the incremental loader looks at
     * the change queue. The given value is in seconds.
     */
    public void setIncrementalUpdateSeconds (int pIncrementalUpdateSeconds) {
        mIncrementalUpdateSeconds = pIncrementalUpdateSeconds;
    }

    /** Get the frequency with which the incremental loader looks at the change queue. */
    public int getIncrementalUpdateSeconds () {
        return mIncrementalUpdateSeconds;
    }

    /**
     * Set the maximum number of minutes that we wish to spend on
     * attempting a full reindex.
     */
    public void setBulkLoadWithRetryMinutes (int pBulkLoadWithRetryMinutes) {
        mBulkLoadWithRetryMinutes = pBulkLoadWithRetryMinutes;
    }

    /**
     * Get the maximum number of minutes that we wish to spend on
     * attempting a full reindex.
     */
    public int getBulkLoadWithRetryMinutes () {
        return mBulkLoadWithRetryMinutes;
    }

    /**
     * Get the absolute path of the primary repository.
     */
    public String getPrimaryRepositoryComponentPath () {
        // getRepository must be non-null and a GenericService, otherwise this fails with a
        // NullPointerException or ClassCastException.
        return ((GenericService) getRepository ()).getAbsoluteName ();
    }

    /** Set the maximum number of incremental changes to process per generation. */
    public void setMaxIncrementalChangesPerGeneration (int pMaxIncrementalChangesPerGeneration) {
        mMaxIncrementalChangesPerGeneration = pMaxIncrementalChangesPerGeneration;
    }

    /** Get the maximum number of incremental changes to process per generation. */
    public int getMaxIncrementalChangesPerGeneration () {
        return mMaxIncrementalChangesPerGeneration;
    }

    /** Set the maximum number of incremental changes to process in each run. */
    public void setMaxIncrementalChanges (int pMaxIncrementalChanges) {
        mMaxIncrementalChanges = pMaxIncrementalChanges;
    }

    /** Get the maximum number of incremental changes to process in each run. */
    public int getMaxIncrementalChanges () {
        return mMaxIncrementalChanges;
    }

    /** Set mFormatterMap.  */
    public void setFormatterMap (ServiceMap pFormatterMap) {
        mFormatterMap = pFormatterMap;
    }

    /** Get mFormatterMap.  */
    public ServiceMap getFormatterMap () {
        return mFormatterMap;
    }

    /** Set mFilterMap.  */
    public void setFilterMap (ServiceMap pFilterMap) {
        mFilterMap = pFilterMap;
    }

    /** Get mFilterMap.  */
    public ServiceMap getFilterMap () {
        return mFilterMap;
    }
    /** Set mDefaultFormatter. */
    public void setDefaultFormatter (PropertyFormatter pDefaultFormatter) {
        mDefaultFormatter = pDefaultFormatter;
    }

    /** Get mDefaultFormatter. */
    public PropertyFormatter getDefaultFormatter () {
        return mDefaultFormatter;
    }

    /** Set the IterationProducer instance, if using iterative variants. */
    public void setIterationProducer (IterationProducer pIterationProducer) {
        mIterationProducer = pIterationProducer;
    }

    /** Get the IterationProducer instance, if using iterative variants. */
    public IterationProducer getIterationProducer () {
        return mIterationProducer;
    }

    /** Set the VariantProducer instances, if using iterative variants. */
    public void setVariantProducers (VariantProducer[] pVariantProducers) {
        mVariantProducers = pVariantProducers;
    }

    /** Get the VariantProducer instances, if using iterative variants. */
    public VariantProducer[] getVariantProducers () {
        return mVariantProducers;
    }

    // ------------------------------------------------------------------------
    //
    // Other utility methods

    /**
     * Get the top level repository where we should begin an iteration of items
     * at the top level. This actually corresponds to where an OutputItemSpecifier
     * has set a repository at a top level OutputItemSpecifier.
     */
    public Repository getTopLevelItemRepository () {
        if (getOutputItemSpecifier () != null) {
            return getOutputItemSpecifier ().getRepository ();
        }
        else {
            return null;
        }
    }

    /** Return the names output by all properties. */
    public String[] getAllOutputPropertyNames () {
        return mAllOutputPropertyNames;
    }

    /** Return the names output by all text properties. */
    public String[] getTextOutputPropertyNames () {
        return mTextOutputPropertyNames;
    }

    /** Return the names output by all meta properties. */
    public String[] getMetaOutputPropertyNames () {
        return mMetaOutputPropertyNames;
    }

    /**
     * Map from a Repository (or String representation of the Repository absolute path)
     * to its shadow Repository, in both directions.
     * This map is initially empty.
     */
    public Map<Object, Repository> getShadowRepositoryMap () {
        return mShadowRepositoryMap;
    }

    /**
     * Set whether or not to filter out output property names containing
     * "$".
     */
    public synchronized void setFilterOutDollarOutputPropertyNames (boolean pFilterOutDollarOutputPropertyNames) {
        // Recomputes the cached name arrays at once. Before start there is no specifier, so all
        // three arrays become empty.
        mFilterOutDollarOutputPropertyNames = pFilterOutDollarOutputPropertyNames;
        calculateOutputPropertyNames ();
    }

    /**
     * Return whether or not property names containing "$" should be filtered
     * out from appearing in the property name arrays.
     */
    public synchronized boolean isFilterOutDollarOutputPropertyNames () {
        return mFilterOutDollarOutputPropertyNames;
    }

    /**
     * Get a Set of items ({@link atg.repository.Repository Repositories}) that are associated with this
     * IndexingOutputConfig
     * and monitored by the IncrementalLoader.
     * Note that only those IOC's who have {@link IndexingOutputConfig#isEnableIncrementalLoading()}
     * set to {@code true} will by monitored by the IncrementalLoader.
     */
    public Set<Repository> getMonitoredRepositories () {
        Set<Repository> repositories = new HashSet<>();
        if (isEnableIncrementalLoading ()) {
            // Returns an empty set when incremental loading is off or no loader is set. The set
            // removes repositories shared by several monitors.
            IncrementalLoaderImpl il = (IncrementalLoaderImpl) getIncrementalLoader ();
            if (il != null) {
                for (MonitorInfo mi : il.getMonitorInfosFor(this)) {
                    repositories.add (mi.getRepository ());
                }
            }
        }
        return repositories;
    }

    /**
     * Return a string fit for "zonelist" processing,
     * in which only text properties are configured for indexing
     * <p>
     * The string returned by this method is of the form "role:property_name,role:property_name".
     */
    public synchronized String getTextActiveZones () {
         if (mTextActiveZones == null) {
            StringBuffer strbuf = new StringBuffer();
            String[] strsText = getTextOutputPropertyNames ();
            if (strsText != null) {
                // Example: text names {"title","body"} give "role:title,role:body". Null or no
                // text names give "".
                for (int i = 0; i < strsText.length; i++) {
                    if (i != 0) {
                        strbuf.append (",");
                    }
                    strbuf.append ("role:").append (strsText[i]);
                }
            }
            mTextActiveZones = strbuf.toString ();
         }
         return mTextActiveZones;
    }

    /**
     * Set the CA target name, used to correct the repository path and find
     * the non-versioned and versioned repository paths.
     */
    public void setTargetName (String pTargetName) {
        mTargetName = pTargetName;
    }

    /**
     * Find the CA target name.
     *
     * @see #setTargetName(String)
     */
    public String getTargetName () {
        return mTargetName;
    }

    /** Set the unversioned repository path found for the CA target. */
    public void setUnversionedRepositoryPath (String pUnversionedRepositoryPath) {
        mUnversionedRepositoryPath = pUnversionedRepositoryPath;
    }

    /** Get the unversioned repository path found for the CA target, or null. */
    public String getUnversionedRepositoryPath () {
        return mUnversionedRepositoryPath;
    }

    /** Set the versioned repository path found for the CA target. */
    public void setVersionedRepositoryPath (String pVersionedRepositoryPath) {
        mVersionedRepositoryPath = pVersionedRepositoryPath;
    }

    /** Get the versioned repository path found for the CA target, or null. */
    public String getVersionedRepositoryPath () {
        return mVersionedRepositoryPath;
    }

    /** Set whether this configuration runs on a publishing server, where loads are not run. */
    public void setOnPubServer (boolean pOnPubServer) {
        mOnPubServer = pOnPubServer;
    }

    /** Whether this configuration runs on a publishing server, where loads are not run. */
    public boolean isOnPubServer () {
        return mOnPubServer;
    }

    /**
     * The RmiServer used to expose this component remotely.
     */
    public void setRmiServer (RmiServer pRmiServer) {
        mRmiServer = pRmiServer;
    }

    /**
     * The RmiServer used to expose this component remotely.
     */
    public RmiServer getRmiServer () {
        return mRmiServer;
    }



    public IndexingOutputConfig() throws RemoteException {
    }

    /**
     * Configures the instance to monitor shadow repositories for Incremental
     * changes. When enabled, each key of the given map is associated with its
     * value in {@link IndexingOutputConfig#getShadowRepositoryMap()}, and
     * similarly for the value.
     *
     * <p>Setting this value to {@code false} will discontinue the monitoring of
     * the shadow repositories.
     *
     * @param pMonitor  {@code true} or {@code false} as explained earlier
     * @param pRepositoryMap  repositories mapped to their shadow repositories
     */
    public void setMonitorShadowRepositories (boolean pMonitor, Map<Repository, Repository> pRepositoryMap) {
        // Disabling clears every entry. Enabling only adds to what is already there, and a null
        // map adds nothing while still enabling monitoring.
        if (!pMonitor) {
            // Clear the current shadow repositories we monitor since we have been told to stop doing that
            getShadowRepositoryMap ().clear ();
        }

        // Otherwise fill the map from the given repository map.
        else if (pRepositoryMap != null) {
            for (Map.Entry<Repository, Repository> me : pRepositoryMap.entrySet ()) {
                vlogDebug("setMonitorShadowRepository() associating: {0.key} with {0.value}", me);
                // Identity comparison: a repository mapped to itself would become its own shadow,
                // so such entries are logged and skipped.
                if (me.getKey () == me.getValue ()) {
                    vlogError("  repository {0.key} is associated with itself, ignoring", me);
                }
                else {
                    // Entries are stored in both directions, so a lookup works from either the
                    // repository or its shadow.
                    getShadowRepositoryMap ().put (me.getKey (), me.getValue ());
                    getShadowRepositoryMap ().put (me.getValue (), me.getKey ());
                    // Also associate with the corresponding String representations (absolute paths)
                    if (me.getKey () instanceof GenericService) {
                        // Absolute component paths are added as extra String keys, which is why
                        // the map key type is Object.
                        getShadowRepositoryMap ().put ( ((GenericService) me.getKey ()).getAbsoluteName (), me.getValue ());
                    }
                    if (me.getValue () instanceof GenericService) {
                        getShadowRepositoryMap ().put ( ((GenericService) me.getValue ()).getAbsoluteName (), me.getKey ());
                    }
                }
            }
        }

        // Direct the IncrementalLoader to begin or stop processing shadow repositories
        getIncrementalLoader ().monitorShadowRepositoryFor (this, pMonitor);
    }

    /**
     * Return whether or not this IndexingOutputConfig is monitoring incremental changes to the same
     * data in a shadow repository.
     */
    public boolean isMonitorShadowRepositories () {
        // Assumes the incremental loader is an IncrementalLoaderImpl. Another implementation fails
        // the cast.
        IncrementalLoaderImpl il = (IncrementalLoaderImpl) getIncrementalLoader ();
        if (il != null) {
            for (MonitorInfo mi : il.getMonitorInfosFor (this)) {
                if ((mi.getShadowMonitor () != null) && (mi.getShadowMonitor ().isEnabled ())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Have the IncrementalLoader adjust the incremental queue for the given IndexInfo, only if
     * {@link #setAutoCreateInitialQueues(boolean)} is set to {@code true}.
     */
    public void createInitialIncrementalQueues (IndexInfo pIndexInfo) {
        // Failures are logged rather than thrown, so performAction still goes on to the RMI
        // export.
        if (isAutoCreateInitialQueues ()) {
            vlogDebug("Creating initial incremental queues for: {0}", pIndexInfo);
            try {
                getIncrementalLoader ().adjustIncrementalQueue (this, pIndexInfo);
            }
            catch (IndexingException ie) {
                vlogError(ie, "Unable to create initial incremental queues for {0}", pIndexInfo);
            }
        }
    }

    /**
     * Build the URI for an object.
     * Remember, the repository can refer to any repository, so it does
     * not necessarily have to refer to the IOC's repository.
     * <p>
     * This default implementation uses RepositoryUtils to do this.
     *
     * @param pContext the operation context
     * @param pRepository the repository
     * @param pItemChanged the item to index
     * @return an item URI
     * @throws IndexingException on error
     */
    public String buildUriForRepositoryItem (Context pContext, Repository pRepository,
            ConfigRepositoryItemChanged pItemChanged) throws IndexingException {
        String uri = null;

        try {
            uri = RepositoryUtils.buildUriForRepositoryItem (pRepository.getRepositoryName (),
                    pItemChanged.getItemDescriptorName (), pItemChanged.getRepositoryId ());
        }
        catch (RepositoryException re) {
            throw new IndexingException ("Couldn't build URI for: repository: " + pRepository.getRepositoryName () + ", type: " + pItemChanged.getItemDescriptorName () + 
                    ", ID: " + pItemChanged.getRepositoryId (), re);
        }

        return uri;
    }

    /**
     * Return the URI for a RepositoryItem.
     *
     * @param pContext  the operation context
     * @param pItem  The RepositoryItem that we're getting the URI for
     */
    public String getUriForRepositoryItem (Context pContext, RepositoryItem pItem) throws IndexingException {
        String result = null;

        try {
            result = Utils.getUriForRepositoryItem (pItem);
        }
        catch (RepositoryException re) {
            throw new IndexingException(ResourceUtils.getMsgResource("exceptionBuildingDocumentURI", 
                    MY_RESOURCE_NAME, sResourceBundle, new Object[] { pItem }), re);
        }
        return result;
    }

    /**
     * Return whether or not we should process the current document.
     * To signal no action, one should return {@code false} if we should not output
     * (or otherwise process) the document at the present time.
     *
     * @param pContext  the operation context
     */
    public boolean shouldOutputDocument (Context pContext) {
        // The hook returns true for every document. Subclasses return false to suppress output for
        // the current document.
        return true;
    }

    /**
     * This method is called immediately after an item has been indexed.
     *
     * @param pContext The context for this job
     * @param pItem The item that has been indexed
     */
    public void indexedItem (Context pContext, RepositoryItem pItem) {}

    /**
     * A hook for clearing iteration state. The default implementation does nothing.
     *
     * @param pContext the current context of the job
     */
    public void clearIterationState (Context pContext) {}

    /** Creates an IndexInfo object for use as part of a test indexing operation. */
    public IndexInfo createTestIndexInfo () throws IndexingException {
        IndexInfo ii = createDefaultIndexInfo ();
        // The test info carries the NOOP incremental state adjustment instead of the one from
        // createDefaultIndexInfo.
        ii.setIncrementalStateAdjustment (IndexInfo.IncrementalStateAdjustment.NOOP);
        boolean usingContextMembership = initializeIndexInfo (ii);
        // Only when site info was initialized does the test info get every site id the service
        // knows, so the test document covers all sites.
        if (usingContextMembership && getSiteIndexInfoService () != null) {
            ii.getSiteIndexInfo ().getSiteIDs ().addAll (getSiteIndexInfoService ().getAllSiteIds ());
        }

        vlogDebug("createTestIndexInfo() = \"{0}\"", ii);
        return ii;
    }

    /**
     * Generates the test document contents for the item with the given ID,
     * using the bulk loader. Only expected to be used for testing & debugging purpose.
     *
     * @param pId The ID of the item to generate the test document for
     * @return A list of test lines
     */
    public List<String> generateTestDocument (String pId) {
        List result = new ArrayList();

        if (StringUtils.isBlank (pId)) {
            result.add ("Please speicify a repository ID");
        }
        else {
            try {
                RepositoryView view = getOutputItemSpecifier ().getItemDescriptor ().getRepositoryView ();
                RepositoryItem[] items = view.executeQuery (view.getQueryBuilder ().createIdMatchingQuery (new String[] {
                        pId
                }));

                if (isLoggingDebug ()) {
                    logDebug ("Found: " + (items == null ? null : Integer.valueOf(items.length)) + " items for ID: " + pId);
                }

                // Only the first matching item is rendered, and only through a BulkLoaderImpl. A
                // RAM submitter collects the output so nothing reaches the configured submitter.
                if ((items != null) && (items.length >= 1) && getBulkLoader () instanceof BulkLoaderImpl) {
                    RAMDocumentSubmitter rds = new RAMDocumentSubmitter ();
                    BulkLoaderImpl bl = (BulkLoaderImpl) getBulkLoader ();
                    // Pass in a fake IndexInfo for testing
                    DocumentSubmitterSession dss = bl.generateTestDocument (this, rds, items[0], createTestIndexInfo());
                    if (dss != null) {
                        // The cast holds because the session was produced with the RAM submitter
                        // created above.
                        RAMDocumentSubmitterSession rdss = (RAMDocumentSubmitterSession) dss;
                        for (Object action : rdss.getActions ()) {
                            if (isLoggingDebug ()) {
                                logDebug ("obj: " + action);
                            }
                            // Only submit-document actions contribute lines. Other actions are
                            // only logged in debug.
                            if (action instanceof SubmitDocumentAction) {
                                SubmitDocumentAction sda = (SubmitDocumentAction) action;
                                result.add (sda.getContent ());
                            }
                        }
                    }
                }
                else {
                    result.add ("No item found for ID: " + pId);
                }
            }
            catch (Exception e) {
                // Any failure, including a specifier that does not exist before start, becomes a
                // result line plus an error log. Nothing is thrown to the caller.
                result.add ("Error encountered generating test document: " + e);
                logError ("Error encountered generating test document", e);
            }
        }
        return result;
    }

    /**
     * Initializes an {@link IndexInfo} for first-time use. Individual IndexingOutputConfig implementations can override in order to
     * customize the IndexInfo when it is first used for a type of bulk or incremental indexing. This implementation initializes
     * the {@link SiteIndexInfo} unless the first document level item descriptor has context membership disabled.
     * Subclasses should call this method to get this default behavior.
     */
    public boolean initializeIndexInfo (IndexInfo pIndexInfo) throws IndexingException {

        if (pIndexInfo.getSiteIndexInfo () == null) {
            pIndexInfo.setSiteIndexInfo (new SiteIndexInfo ());
        }

        // Do not populate site info if the repository does not support it
        OutputItemSpecifier[] documentSpecifiers = getDocumentLevelSpecifiers ();
        // Only the first document-level specifier decides. Its item descriptor must be non-null.
        // When context membership is off, false means site ids were not populated, though an empty
        // SiteIndexInfo has already been attached.
        if (documentSpecifiers != null && documentSpecifiers.length > 0 && !documentSpecifiers[0].getItemDescriptor ().isContextMembershipEnabled ()) {
            vlogDebug ("Not initializing SiteIndexInfo because repository context membership is not enabled");
            return false;
        }

        // A missing SiteIndexInfoService only logs a warning, and the method still returns true.
        if (getSiteIndexInfoService () != null) {
            try {
                getSiteIndexInfoService ().populateSiteIndexInfo (pIndexInfo.getSiteIndexInfo ());
            }
            catch (RepositoryException re) {
                throw new IndexingException ("Unable to initialize SiteIndexInfo", re);
            }
        }
        else {
            if (isLoggingWarning()) {
                logWarning("Unable to initialize SiteIndexInfo for: " + pIndexInfo + ", because the SiteIndexInfoService is null.");
            }
        }

        vlogDebug("Initialized IndexInfo: {0}", pIndexInfo);

        return true;
    }

    /**
     * Bulk load for diagnostics, using a test IndexInfo.
     *
     * @see #createTestIndexInfo()
     */
    public BulkLoaderResults bulkLoadForDiagnostics () throws IndexingException {
        // No session is passed in. Only the test IndexInfo is supplied.
        return bulkLoad(null, createTestIndexInfo());
    }


    /**
     * Simple bulk load calling {@link BulkLoader#bulkLoad}, without a session or an IndexInfo.
     * This is most useful for configurations that only have 1 configuration XML file
     * and only one type of document.<br>
     * Please <b>do not use this method</b>, rather use {@link #bulkLoad(IndexInfo)}
     * with an explicit IndexInfo built for use during the session.
     */
    public BulkLoaderResults bulkLoad () throws IndexingException {
        // Both the session and the IndexInfo reach the bulk loader as null.
        return bulkLoad(null, null);
    }

    /**
     * Simple bulk load calling {@link BulkLoader#bulkLoad}.
     * This is most useful for configurations that only have 1 configuration XML file
     * and only one type of document.
     */
    public BulkLoaderResults bulkLoad (IndexInfo pIndexInfo) throws IndexingException {
        return bulkLoad (null, pIndexInfo);
    }

    /**
     * Simple bulk load calling
     * {@link BulkLoader#bulkLoad}.
     * This is most useful for configurations that only have 1 configuration XML file
     * and only one type of document.
     */
    public BulkLoaderResults bulkLoad (DocumentSubmitterSession pSession, IndexInfo pIndexInfo) throws IndexingException {
        // On a publishing server, load operations must be run on the target site.
        if (isOnPubServer ()) {
            // The caller's session, possibly null, is ended before refusing, so it is not left
            // open on a publishing server.
            getDocumentSubmitter ().endSession (pSession);
            logError ("In this configuration, load operations must be run on target site");
            throw new IndexingException (ResourceUtils.getMsgResource("configuredForRemoteTarget", MY_RESOURCE_NAME, sResourceBundle,
                    new Object[] { getAbsoluteName (), getTargetName () }));
        }

        long msecBegan = System.currentTimeMillis ();
        if (isLoggingInfo()) {
            logInfo(ResourceUtils.getMsgResource("infoStartingBulkLoad", MY_RESOURCE_NAME, sResourceBundle));
        }
        try {
            // Give instances which need continuous indexing a chance to flush
            notifyIndexingInitialization ();
            // Accessors are notified before the load. notifyIndexingTermination runs only when
            // bulkLoad returns normally. An IndexingException from either step is logged and
            // rethrown.
            BulkLoaderResults blr = mBulkLoader.bulkLoad (this, null, pSession, false, pIndexInfo);
            if (isLoggingInfo()) {
                // Message arguments are the success flag and the elapsed milliseconds.
                logInfo(ResourceUtils.getMsgResource("infoCompletedBulkLoad", MY_RESOURCE_NAME, sResourceBundle,
                                                     new Object[] { blr.isSuccessful () ? Boolean.TRUE : Boolean.FALSE,
                                                     new Long (System.currentTimeMillis () - msecBegan) }));
            }
            // Give instances which need continuous indexing a chance to turn off
            notifyIndexingTermination (blr);

            return blr;
        }
        catch (IndexingException e) {
            if (isLoggingError()) {
                logError (e);
            }
            throw e;
        }
    }

    public void postIndexingCleanup(boolean pSuccess, LoaderResults pResults) throws IndexingException {
        // The activity updater is stopped first, for every result type, including when the type is
        // then rejected below.
        stopPeriodicActivityUpdateThread();
        if (pResults instanceof BulkLoaderResults) {
            getBulkLoader().postIndexingCleanup(this, pSuccess, (BulkLoaderResults)pResults);
        }
        else if (pResults instanceof IncrementalLoaderResults) {
            getIncrementalLoader().postIndexingCleanup(this, pSuccess, (IncrementalLoaderResults)pResults);
        }
        else {
            // Any other LoaderResults type, and a null result, ends here because instanceof is
            // false for null.
            throw new IndexingException("Unknown Result Type");
        }
    }

    /**
     * Get all output item specifiers, including the top level specifier
     * for this builder. The order of items in the list will always
     * be from higher level items to lower level items.
     */
    public static void getAllOutputItemSpecifiers (List pResults, OutputItemSpecifier pSpecifier) {
        // Basic mistake by caller
        if (pSpecifier == null) {
            // A null root adds nothing, so before the service starts every derived list is empty
            // rather than failing.
            return;
        }

        // Self-explanatory, add ourself, followed by our children
        pResults.add (pSpecifier);

        // Populate the results of the sub-items
        OutputItemSpecifier[] subitems = pSpecifier.getSubItems ();
        // This is a depth-first pre-order traversal: each specifier comes before its children, and
        // getSubItems must not return null.
        for (int ii = 0; ii < subitems.length; ii++) {
            getAllOutputItemSpecifiers (pResults, subitems[ii]);
        }
    }

    /**
     * Return mapping of from a PropertyAccessor used across the espec to the set
     * of OutputPropertys that it uses.
     *
     * @return [ Map { PropertyAccessor | Set { OutputProperty } } ]
     */
    public Map<PropertyAccessor, Set<OutputProperty>> getPropertyAccessorToOutputPropertySet () {
        // Output properties without an accessor are left out. Properties are grouped by accessor
        // equality.
        Map<PropertyAccessor, Set<OutputProperty>> result = new HashMap ();

        // Find all output properties of all specifiers
        List allOutputProperties = getOutputProperties (null);

        // Group the output properties by their property accessor
        for (Iterator ii = allOutputProperties.iterator (); ii.hasNext ();) {
            OutputProperty op = (OutputProperty) ii.next ();

            PropertyAccessor pa = op.getPropertyAccessor ();
            if (pa != null) {
                Set<OutputProperty> opl = result.get (pa);
                if (opl == null) {
                    opl = new HashSet ();
                    result.put (pa, opl);
                }
                opl.add (op);
            }
        }

        return result;
    }


    /** Get all Repository ItemDescriptors for all OutputSpecifiers used in this index. */
    public Set getItemDescriptors () {
        // Get every output item specifier into a list
        ArrayList specifiers = new ArrayList();
        IndexingOutputConfig.getAllOutputItemSpecifiers (specifiers, getOutputItemSpecifier ());

        Set result = new HashSet ();
        for (int ii = 0; ii < specifiers.size (); ii++) {
            OutputItemSpecifier ois = (OutputItemSpecifier) specifiers.get (ii);
            // Specifiers without an item descriptor are skipped. The set removes descriptors used
            // by several specifiers.
            if (ois.getItemDescriptor () != null) {
                result.add (ois.getItemDescriptor ());
            }
        }

        return result;
    }

    /**
     * Cache the array of all output property names found.
     * This makes it faster to traverse at run-time to prevent recalculation
     * per document.
     */
    protected void calculateOutputPropertyNames () {
        // Each array is derived independently with the same dollar filter. All properties use
        // null, text properties use FALSE and meta properties use TRUE, matching the tri-state
        // rule in getOutputProperties.
        mTextActiveZones = null;
        mAllOutputPropertyNames = calculateOutputPropertyNames (null);
        mTextOutputPropertyNames = calculateOutputPropertyNames (Boolean.FALSE);
        mMetaOutputPropertyNames = calculateOutputPropertyNames (Boolean.TRUE);
    }

    /** Return a List of all OutputProperty instances for the given type of property. */
    protected List getOutputProperties (Boolean pIsMeta) {
        // Get every output item specifier into a list
        ArrayList specifiers = new ArrayList();
        IndexingOutputConfig.getAllOutputItemSpecifiers (specifiers, getOutputItemSpecifier ());

        List listResult = new ArrayList (); // List of OutputProperty

        // Loop through and populate our prop name list
        for (int ii = 0; ii < specifiers.size (); ii++) {
            OutputItemSpecifier ois = (OutputItemSpecifier) specifiers.get (ii);

            // The comparison is by reference against the Boolean constants. Null selects both meta
            // and text properties, Boolean.TRUE only meta, and Boolean.FALSE only text. Callers
            // must pass the shared Boolean.TRUE or Boolean.FALSE; any other Boolean instance
            // selects both.
            if (pIsMeta != Boolean.FALSE) {
                addOutputProperties (listResult, ois.getMetaProperties ());
                addOutputProperties (listResult, ois.getGenerativeMetaProperties ());
            }
            if (pIsMeta != Boolean.TRUE) {
                addOutputProperties (listResult, ois.getTextProperties ());
                addOutputProperties (listResult, ois.getGenerativeTextProperties ());
            }
        }

        return listResult;
    }

    /**
     * Calculate the array of all output property names found for the
     * given property types.
     *
     * @param pIsMeta if not null, only returns properties marked as meta and
     *            text respectivly if true
     */
    synchronized protected String[] calculateOutputPropertyNames (Boolean pIsMeta) {
        // Get every output property into a list
        List<OutputProperty> listProperties = getOutputProperties (pIsMeta);
        int size = listProperties.size ();
        List<String> listPropNames = new ArrayList (size);

        for (int i = 0; i < size; i++) {
            OutputProperty oprop = listProperties.get (i);
            String strName = oprop.getOutputName ();

            /*
             * Depending upon the current context, we may wish to filter out the
             * $ names. We do that here.
             */
            if (strName != null
                    && (!isFilterOutDollarOutputPropertyNames () || -1 == strName.indexOf ("$"))) {
                // A name is kept when it is non-null and either filtering is off or it contains no
                // "$". With filtering on, "$url" is dropped and "title" is kept. Null output names
                // are always dropped.
                listPropNames.add (strName);
            }
        }

        // Copy from collection to array
        String[] arrayResult = new String[listPropNames.size ()];
        // Names are not de-duplicated. The same output name used by two specifiers appears twice,
        // in specifier order, meta before text within each specifier.
        listPropNames.toArray (arrayResult);

        return arrayResult;
    }


    private void addOutputProperties (List pList, OutputProperty[] pProperties) {
        if (pProperties != null) {
            for (int i = 0; i < pProperties.length; i++) {
                pList.add (pProperties[i]);
            }
        }
    }

    /**
     * Start incrementally loading any elements of interest.
     * This method simply calls the {@link #getIncrementalLoader getIncrementalLoader()}.monitor
     * method for this configuration.
     *
     * @see IncrementalLoader#monitor(IndexingOutputConfig)
     */
    public void incrementallyLoad () {
        // A missing incremental loader is only logged, never thrown.
        if (getIncrementalLoader() == null) {
            if (isLoggingError()) {
                logError(ResourceUtils.getMsgResource("errorNoIncrementalLoaderConfigured", MY_RESOURCE_NAME, sResourceBundle));
            }
        }
        else {
            if (isLoggingDebug()) {
                logDebug("starting incremental loader");
            }
            getIncrementalLoader ().monitor (this);
            if (isLoggingDebug()) {
                logDebug("started incremental loader");
            }
        }
    }

    /** Creates a "current" {@link IndexInfo} object for all index and incremental operations to share. */
    protected IndexInfo createDefaultIndexInfo () {
        return new IndexInfo ().createLegacyInstance ();
    }


    /**
     * Simple incremental load calling the same method.
     * This is most useful for configurations that only have 1 configuration XML file
     * and only one type of document.
     */
    public LoaderResults processQueuedIncrementalUpdates () throws IndexingException {
        // A plain new IndexInfo is used here, not createDefaultIndexInfo as in the no-argument
        // bulkLoadWithRetry.
        return processQueuedIncrementalUpdates (new IndexInfo());
    }

    /**
     * Simple incremental load calling the same method.
     * This is most useful for configurations that only have 1 configuration XML file
     * and only one type of document.
     */
    public LoaderResults processQueuedIncrementalUpdates (IndexInfo pIndexInfo) throws IndexingException {

        // Pub Server doesn't participate in incremental loading
        if (isOnPubServer()) {
            // Unlike bulkLoad, this path ends a null session and returns empty results instead of
            // throwing.
            getDocumentSubmitter ().endSession (null);
            logError("In this configuration, load operations must be run on target site");
            return new BulkLoaderResults(pIndexInfo);
        }

        // Notify searchable property accessors who may want to setup a continuous indexing operation.
        notifyIndexingInitialization ();

        // Do the incremental load
        LoaderResults lr = getIncrementalLoader ().processQueuedChangesForConfig (this, pIndexInfo);

        // Advise listeners of the completion of the incremental loading.
        notifyIndexingTermination (lr);

        return lr;
    }

    /**
     * Notify all {@link PropertyAccessor} instances taking part with this
     * IOC of the start of indexing.
     *
     * @see PropertyAccessor#onIndexingInitialization(IndexingOutputConfig, Set)
     * @see #notifyIndexingTermination(LoaderResults)
     * @throws IndexingException
     */
    protected void notifyIndexingInitialization () throws IndexingException {
        // Each accessor is called once, with the set of output names of its properties. Accessor
        // order follows the HashMap and is unspecified. An exception stops the remaining
        // accessors.
        for (Map.Entry<PropertyAccessor,Set<OutputProperty>> me : getPropertyAccessorToOutputPropertySet ().entrySet ()) {
            Set<String> propNames = new HashSet();
            for (OutputProperty op : me.getValue ()) {
                propNames.add (op.getOutputName ());
            }
            me.getKey ().onIndexingInitialization (this, propNames);
        }
    }

    /**
     * Notify all {@link PropertyAccessor} instances taking part with this
     * IOC of the end of indexing.
     *
     * @param pLoaderResults the final result of either the bulk or incremental load
     * @see PropertyAccessor#onIndexingTermination(IndexingOutputConfig, Set)
     * @see #notifyIndexingInitialization()
     * @throws IndexingException
     */
    protected void notifyIndexingTermination (LoaderResults pLoaderResults) throws IndexingException {
        for (Map.Entry<PropertyAccessor,Set<OutputProperty>> me : getPropertyAccessorToOutputPropertySet ().entrySet ()) {
            Set<String> propNames = new HashSet();
            for (OutputProperty op : me.getValue ()) {
                propNames.add (op.getOutputName ());
            }
            me.getKey ().onIndexingTermination (this, propNames);
        }
    }

    /**
     * Add in any strings from the given set to the given string list.
     */
    String[] addInStrings (String[] pStrings, String[] pRequiredStrings) {
        // An empty or null input returns the required array itself, which may be the shared static
        // constant. Callers must not modify the returned array.
        if (pStrings == null || pStrings.length == 0) {
            return pRequiredStrings;
        }
        ArrayList alist = null;

        // Walks the required names from last to first and inserts each missing one at index 0, so
        // the missing ones end up in front in their original order. Example: pStrings
        // {"title","$url"} and the four document names give
        // {"$baseUrl::index","$repositoryId::index","$siteId:$siteId:index:splitMulti:absolute","title","$url"}.
        for (int i = pRequiredStrings.length - 1; i >= 0; i--) {
            if (!containsString (pRequiredStrings[i], pStrings)) {
                if (alist == null) {
                    alist = new ArrayList ();
                    for (int j = 0; j < pStrings.length; j++) {
                        alist.add (pStrings[j]);
                    }
                }

                alist.add (0, pRequiredStrings[i]);
            }
        }
        if (alist == null) {
            // When every required name is already present, the caller's own array instance is
            // returned unchanged, duplicates included.
            return pStrings;
        }
        else {
            return (String[]) alist.toArray (new String[alist.size ()]);
        }
    }

    /**
     * Return whether or not an array of strings contains a given
     * string.
     *
     * @param pString string to test for membership
     * @param pStrings strings to check within for membership
     * @return {@code true} if found, {@code false} otherwise
     */
    protected boolean containsString (String pString, String[] pStrings) {
        if (pStrings == null)
            return false;

        for (int i = 0; i < pStrings.length; i++) {
            // Matching is exact and case-sensitive through equals, so pString must not be null. A
            // null entry inside pStrings is simply never matched.
            if (pString.equals (pStrings[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Log all validation messages of this configuration at their level.
     */
    protected void validateConfiguration () {
        // Entries are {type, message}. Any type other than "error" or "warning" is logged at
        // debug.
        for( String[] message : getValidationMessages()){
            if( "error".equals( message[0]))
                logError( message[1]);
            else  if( "warning".equals( message[0]))
                logWarning( message[1]);
            else 
                logDebug( message[1]);
        }
    }

    /**
     * Returns the pair so callers can log message[1] in the same expression.
     */
    protected synchronized String[] addValidationMessage( String pType, String pMessage ){
        String[] message = new String[] { pType, pMessage };
        for (String[] existing : mValidationMessages) {
            if (Arrays.equals(existing, message)) {
                return message;
            }
        }
        mValidationMessages.add( message );
        return message;
    }

    /**
     * Get the {@link OutputProperty} instances in the given array
     * that are marked for usage with hashing.
     */
    protected List<OutputProperty> getHashOutputProps (OutputProperty[] pProps) {
        List<OutputProperty> res = new ArrayList<>();
        if (pProps != null) {
            for (OutputProperty op : pProps) {
                if (op.isUseForHash()) {
                    res.add(op);
                }
            }
        }

        return res;
    }

    /**
     * Get {@link OutputProperty} instances that have been set
     * as indexing hash codes for each type of {@link OutputItemSpecifier}
     * used in an indexing configuration.
     */
    protected Map<OutputItemSpecifier, List<OutputProperty>> getIndexingHashOutputProperties () {
        List specifiers = new ArrayList();
        getAllOutputItemSpecifiers(specifiers, getOutputItemSpecifier());

        HashMap res = new HashMap<>();
        for (OutputItemSpecifier ois : (List<OutputItemSpecifier>) specifiers) {
            List<OutputProperty> props = new ArrayList<>();
            props.addAll(getHashOutputProps(ois.getMetaProperties()));
            props.addAll(getHashOutputProps(ois.getTextProperties()));
            if (!props.isEmpty()) {
                // Only specifiers with at least one meta or text property marked for hashing get
                // an entry. Generative properties are not examined.
                res.put(ois, props);
            }
        }

        return res;
    }

    /**
     * Get the List of messages obtained during validation of the IOC, but taking into account the
     * repository associated with this IOC. Each message is represented by an array<br>
     * String[]{"messageType", "message"}<br>
     * where "messageType" is "error", "warning"...
     */
    protected List<String[]> getValidationMessages(){
        // Works on a shallow copy so the repository and hash checks added below do not accumulate
        // in mValidationMessages across calls.
        ArrayList<String[]> messages;
        synchronized (this) {
            messages = (ArrayList)mValidationMessages.clone();
        }

        Repository repository = getRepository();
        // Check that it is not a versioned repository
        if( repository != null ){
            if (repository instanceof VersionRepository) {
                messages.add( new String[]{ "warning", ResourceUtils.getMsgResource( "indexingVersionedRepository",
                        MY_RESOURCE_NAME, sResourceBundle, new Object[] {  repository.getRepositoryName() } )} );
            }

            // Check the repository of the associated group
            RepositoryItemGroup rig = getRepositoryItemGroup();
            if( rig != null ){
                try {
                    // The group's repository is read through its "repository" bean property. A
                    // group without that property ends in PropertyNotFoundException.
                    Object groupRepository = DynamicBeans.getPropertyValue( rig, "repository");
                    if( groupRepository != null && groupRepository instanceof Repository ){
                        Repository other = (Repository)groupRepository;
                        // Repositories are compared by identity. A group whose "repository" bean
                        // property names a different instance is reported as an error.
                        if( other != repository )
                            messages.add( new String[]{ "error", ResourceUtils.getMsgResource( "repositoryMismatch",
                                MY_RESOURCE_NAME, sResourceBundle, new Object[] {  repository.getRepositoryName(), other.getRepositoryName() } )} );
                    }
                } catch (PropertyNotFoundException pnfe) {
                    messages.add( new String[]{ "error", ResourceUtils.getMsgResource( "indexingVersionedRepository",
                        MY_RESOURCE_NAME, sResourceBundle)} );
                }
            }
        }

        // Warn if multiple properties have Use-For-Hash=true
        int hashPropCount = 0;
        Map<OutputItemSpecifier, List<OutputProperty>> hashTags = getIndexingHashOutputProperties();
        if (hashTags.size() > 0) {
            StringBuffer buff = new StringBuffer();
            for (Map.Entry<OutputItemSpecifier, List<OutputProperty>> entry : hashTags.entrySet()) {
                buff.append(entry.getKey().getItemDescriptorName());
                buff.append(": [ ");
                for (OutputProperty op : entry.getValue()) {
                    buff.append(op.getPropertyName()).append(" ");
                    // The count spans all specifiers, so one use-for-hash property in each of two
                    // item types already triggers the warning. Example text: "product: [ a ] sku:
                    // [ b ] ".
                    ++hashPropCount;
                }
                buff.append("] ");
            }
            String hashMsg = buff.toString();
            if (hashPropCount > 1) {
                messages.add(new String[]{"warning", ResourceUtils.getMsgResource("multipleUseForHash", MY_RESOURCE_NAME, sResourceBundle, new Object[] { hashMsg })});
            }
        }

        return messages;
    }

    /**
     * Will do the following.
     * <P>
     * <OL>
     * <LI>Validate state.
     * <LI>Parse the definition file.
     * <LI>Create a static in-memory hierarchy of all items.
     * <LI>Resolve all Nucleus components for each item spot in hierarchy.
     * <LI>Start incremental loading if enabled.
     * </OL>
     *
     * @throws ServiceException passed up values from initialization including configuration issues
     */
    @Override
    synchronized public void doStartService () throws ServiceException {
        // Create a new list of validation messages
        mValidationMessages = new ArrayList ();

        // Start the scheduled bulk loading job.
        startScheduledJob ();

        super.doStartService ();

        // Determine if this configuration is pointed at a remote server.
        if (getTargetName() != null) {
            // A target name marks this as a publishing server before the XML is parsed, so the
            // repository path correction below runs. The flag is never cleared here.
            setOnPubServer (true);
        }

        // Initialize default processing instances if they were not explicitly set
        if (getIterationProducer () == null) {
            setIterationProducer (new IterationProducerImpl ());
        }
        if (getVariantProducers () == null) {
            setVariantProducers (new VariantProducer[] {
                new VariantProducerImpl ()
            });
        }

        // Creating the initial incremental queues and the RMI export are deferred to
        // performAction, which Nucleus calls after startup.
        Nucleus.getGlobalNucleus().addPostStartupAction(this);

        // Add basic formatters
        addBasicFormatters ();

        // Add basic filters
        addBasicFilters ();

        // Add basic accessors
        addBasicPropertyAccessors ();

        if (getDefinitionFile () == null) {
            throw new ServiceException ("Must specify an XML definition file.");
        }

        VirtualFile[] vfiles = getDefinitionFile ().getSourceFiles ();
        if (vfiles != null && vfiles.length == 0) {
        }

        // Construct from XML file. This will parse the XML file.
        try {
            ItemType itype = jaxbParseFile ();
            
            // Use the path of the configured repository, if any.
            if( getRepository() != null ){
                // An explicitly configured repository overrides the repository path written in the
                // XML.
                itype.setRepositoryPath( ((GenericService) getRepository()).getAbsoluteName() );
            }

            // On a publishing server, map the path to the CA target's repository.
            if (isOnPubServer()) {
                // Runs after the override above, so the CA mapping starts from the configured
                // repository's path when one is set.
                correctRepositoryPath( itype );
            }

            // Now create the full OutputItemSpecifier for the parsed item
            OutputItemSpecifier ois = new OutputItemSpecifier ();
            // Warnings and errors about the definition are kept as validation messages, which
            // validateConfiguration logs.
            ApplicationLogging definitionLogging = new LoggingFormatter (this) {
                public void logWarning (String pMessage) { addValidationMessage ("warning", pMessage); }
                public void logError (String pMessage) { addValidationMessage ("error", pMessage); }
            };
            if (getRepository () != null) {
                ois.setRepository (getRepository ());
            }
            if (getRepositoryItemGroup () != null) {
                ois.setRepositoryItemGroup (getRepositoryItemGroup ());
            }
            // The document-level and every-item property lists default to the required names when
            // none were configured.
            ois.setFromItemType (itype, null, getDocumentLevelOutputProperties (),
                    getEveryItemOutputProperties (), definitionLogging);
            mOutputItemSpecifier = ois;

            // Fix primary repository setting
            if (getRepository () == null) {
                // When no repository or group was configured, both are taken from the parsed
                // specifier. After a successful start getRepository reflects the XML unless the
                // XML named none.
                setRepository (ois.getRepository ());
            }
            if (getRepositoryItemGroup () == null) {
                setRepositoryItemGroup (ois.getRepositoryItemGroup ());
            }

            // Now set all kinds of information needed during runtime
            mOutputItemSpecifier.resolveComponents (null, null, this,
                    getNucleus ().getNameUnresolver (),
                    definitionLogging,
                    getPropertyAccessorMap (),
                    getFormatterMap (),
                    getFilterMap (),
                    getDefaultPropertyAccessor (),
                    true);

            if (isLoggingDebug()) {
                // The primary repository
                if (getRepository () instanceof GenericService) {
                    logDebug("repository path = " + ((GenericService) getRepository ()).getAbsoluteName ());
                }

                // Show the entire sum of work
                logDebug("ois = " + ois);
            }

            // Always cache the calculated list of output zone names.
            // This will make it faster to traverse at run-time to prevent recalculation
            // per document.
            calculateOutputPropertyNames ();

            // Perform our validation before further work is done.
            validateConfiguration ();

            // Incremental monitoring starts last, only after the specifier, its resolved
            // components and the cached property names exist.
            if (mEnableIncrementalLoading) {
                incrementallyLoad ();
            }
        }
        catch (IOException e) {
            // All three parse failures are wrapped the same way, with the definition file's string
            // form as the message.
            throw new ServiceException ("" + getDefinitionFile(), e);
        }
        catch (JAXBException e) {
            throw new ServiceException ("" + getDefinitionFile(), e);
        }
        catch (XMLFileException e) {
            throw new ServiceException ("" + getDefinitionFile(), e);
        }
    }

    /**
     * Map in value for given key if and only if not already held for key.
     */
    void addIfNotPresent (Map pMap, String pKey, Object pValue) {
        // A key that is mapped to null counts as absent and is overwritten.
        if (pMap.get (pKey) == null) {
            pMap.put (pKey, pValue);
        }
    }

    /**
     * Check whether the component at the given path is a versioned repository.
     *
     * @return true iff the given repository path refers to a versioned one.
     */
    public boolean isVersionRepository( String pPath ){
        // An unresolvable path gives false. Secured versioned content repositories count as
        // versioned as well.
        Object component = resolveName( pPath );
        return component != null &&
                ( component instanceof VersionRepository ||
                component instanceof GenericSecuredMutableVersionContentRepository );
    }

    /**
     * Check whether the component at the given path is a non-versioned repository.
     *
     * @return true iff the given repository path refers to a NonVersionRepository.
     */
    public boolean isNonVersionRepository( String pPath ){
        Object component = resolveName( pPath );
        // Non-versioned means a resolvable Repository that is not versioned. The path is resolved
        // twice.
        return component != null && component instanceof Repository && ! isVersionRepository( pPath );
    }

    /**
     * Find the versioned repository path for the given repository path.
     *
     * @return the given path if it is versioned, otherwise the key of the given Map
     *         mapped to the given path that refers to a versioned repository, or null.
     */

    public String getVersionRepositoryPath( String pPath, Map pMap ){
        if( isVersionRepository( pPath )){
            return pPath;
        }
        else {
            Iterator ii = pMap.entrySet().iterator();
            while( ii.hasNext() ){
                Map.Entry entry = (Map.Entry)ii.next();
                String value = (String)entry.getValue();
                String key = (String)entry.getKey();
                // The destination map goes from source path to destination path. The first
                // versioned key whose value equals pPath wins. Example: {"/A" -> "/B"} with /A
                // versioned gives "/A" for "/B".
                if (pPath.equals(value) && isVersionRepository( key )) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Find the non-versioned repository path for the given repository path.
     *
     * @return the given path if it is non-versioned, otherwise the value of the given Map
     *         for the given path if that refers to a non-versioned repository, or null.
     */
    public String getNonVersionRepositoryPath( String pPath, Map pMap ){
        if( isNonVersionRepository( pPath )){
            return pPath;
        }
        else {
            String value = (String)pMap.get( pPath );
            // A destination equal to the path itself is ignored. Example: {"/A" -> "/B"} with /B
            // non-versioned gives "/B" for "/A".
            if( value != null && ! pPath.equals( value ) && isNonVersionRepository( value ))
                    return value;
        }
        return null;
    }

    /**
     * Looks up the destinations of the CA target through "/atg/epub/DeploymentServer"
     * via reflection, so there is no compile-time dependency on the deployment classes.
     * <ol>
     * <li>find the non-versioned and versioned repository paths for the item type's repository path
     * <li>override the repository path in the ItemType with the non-versioned one
     * <li>record the non-versioned and versioned paths
     * </ol>
     */
    protected void correctRepositoryPath( ItemType pType ) {
        try {
            String originalPath = pType.getRepositoryPath();
            if (isLoggingDebug()) {
                logDebug("correctRepositoryPath() originalPath=" + originalPath);
            }
            Class depServerClass =
                    Class.forName("atg.deployment.server.DeploymentServer");
            Method getTargetByNameMethod =
                    depServerClass.getDeclaredMethod("getTargetByName", new Class[] {
                    Class.forName("java.lang.String")
                });
            Class targetClass = Class.forName("atg.deployment.server.Target");
            Method getDestinationsMethod = targetClass.getDeclaredMethod("getDestinations", new Class[] {});
            Object depServer = resolveName ("/atg/epub/DeploymentServer");
            Object targetObj = getTargetByNameMethod.invoke(depServer, new Object[] { getTargetName() });
            if (isLoggingDebug()) {
                logDebug("CA Target name \"" + getTargetName() + "\" has CA target: " + targetObj);
            }

            if (targetObj == null) {
                if (isLoggingError()) {
                    String message = ResourceUtils.getMsgResource("errorTargetNameDoesNotExist", MY_RESOURCE_NAME, sResourceBundle,
                            new Object[] { getTargetName() });
                    logError (addValidationMessage("error", message) [1]);
                }
            } else {
                // The destinations must be a Map of repository paths.
                Map destMap = (Map) getDestinationsMethod.invoke(targetObj, new Object[] {
                });
                String nonVersionPath = getNonVersionRepositoryPath (originalPath, destMap);
                String versionPath = getVersionRepositoryPath (originalPath, destMap);
                if (isLoggingDebug()) {
                    logDebug("DestMap: " + destMap);
                    logDebug("Original path: " + originalPath + ", versioned path: " + versionPath + ", non-versioned path: " + nonVersionPath);
                }
                // Only a non-empty non-versioned path replaces the item type's path. The versioned
                // path is only recorded.
                if (!StringUtils.isEmpty(nonVersionPath)) {
                    pType.setRepositoryPath (nonVersionPath);
                    setUnversionedRepositoryPath (nonVersionPath);
                }
                if (!StringUtils.isEmpty(versionPath)) {
                    setVersionedRepositoryPath (versionPath);
                }
            }
        }
        catch (ClassNotFoundException e) {
            // Reflection failures are logged, and the repository path is left as parsed. Startup
            // then continues.
            if (isLoggingError()) {
                logError(e);
            }
        }
        catch (NoSuchMethodException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
        catch (IllegalAccessException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
        catch (IllegalArgumentException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
        catch (InvocationTargetException e) {
            if (isLoggingError()) {
                logError(e);
            }
        }
    }

    /**
     * Export this IndexingOutputConfig as a remote RMI service, if the
     * RmiServer is running and the component path is not yet bound.
     */
    protected void exportAsRemoteService () {
        RmiServer rmiServer = (RmiServer) resolveName ("/atg/dynamo/server/RmiServer");

        if( rmiServer == null )
            return;
        // A server that is not running leaves the component unexported.
        if (!rmiServer.isRunning ()) {
            if( isLoggingDebug()){
                String message = "Unable to export '" + getAbsoluteName () + "' as a remote service because '"
                        + rmiServer.getAbsoluteName () + "' is not running";
                logDebug (addValidationMessage("error", message )[1]);
            }
            return;
        }

        rmiServer.getExportedServices();
        // Export happens only once per component path, even if this method runs again.
        if( !rmiServer.isComponentPathBound(getAbsoluteName())){
            rmiServer.exportService( this );
            rmiServer.addExportedService( this );
        }
    }

    /**
     * Add build-in String PropertyAccessors.
     */
    protected void addBasicPropertyAccessors () {
        // PropertyAccessors
        addIfNotPresent (getPropertyAccessorMap (), "firstWithLocale", new FirstWithLocalePropertyAccessor ());
        // How do we shield this from the user?!!
        addIfNotPresent (getPropertyAccessorMap (), "null", new NullPropertyAccessor ());
    }

    /**
     * Register the default formatter under the name ".".
     */
    protected void addBasicFormatters () {
        if (getDefaultFormatter () != null) {
            // The default formatter always replaces any configured "." entry. A null default
            // formatter leaves the map untouched.
            getFormatterMap ().put (DEFAULT_FORMATTER_KEY, getDefaultFormatter ());
        }
    }

    /**
     * Add build-in String Filters here.
     */
    protected void addBasicFilters () {
        // Simple filters
        addIfNotPresent (getFilterMap (), "unique", new UniqueFilter ());
        // addIfNotPresent lets a configured filter with the same name win over the built-in one.
        addIfNotPresent (getFilterMap (), "concat", new ConcatFilter ());
        addIfNotPresent (getFilterMap (), "uniqueword", new UniqueWordFilter ());
        addIfNotPresent (getFilterMap (), "html", new HtmlFilter ());
    }

    /**
     * Parse the input file into an ItemType.
     *
     * @return the parsed ItemType
     * @throws IOException problem reading a file
     * @throws XMLFileException problem reading or parsing XML file
     * @throws JAXBException if an unrecoverable XML error occurs
     */
    protected ItemType jaxbParseFile () throws IOException, XMLFileException, JAXBException {
        ItemType item = null;

        XMLFile.XMLFileOptions options =  new XMLFile.XMLFileOptions();
        // Asks XMLFile to resolve the definition through the class loader URL.
        options.setUseClassLoaderURL(true);
        InputStream is = getDefinitionFile().getAsStream(options);
        try {
            // The JAXB unmarshaller comes from the bulk loader, so a bulk loader must be set
            // before the service starts. "atg.repository.search.config" is the package of
            // ItemType.
            item = (ItemType)getBulkLoader().getJaxbUnmarshaller().unmarshalObject("atg.repository.search.config", is);
        } finally {
            // The stream is closed whether or not unmarshalling succeeds.
            is.close();
        }

        return item;
    }

    /**
     * Get specifiers for any items at the top-level.
     */
    public OutputItemSpecifier[] getDocumentLevelSpecifiers () {
        // Computed once and cached. The first call must come after doStartService has built the
        // output item specifier, because the traversal dereferences it.
        if (mDocumentSpecifiers == null) {
            ArrayList list = new ArrayList();
            addDocumentLevelSpecifiers (getOutputItemSpecifier (), list);
            mDocumentSpecifiers = (OutputItemSpecifier[]) list.toArray (new OutputItemSpecifier[0]);
        }
        return mDocumentSpecifiers;
    }

    /**
     * Add all document level specifiers to the given List of
     * OutputItemSpecifiers. The purpose of this method is to gather any
     * specifiers directly associated with document level record outputting.
     *
     * @param pSpecifier top level specifier to traverse
     * @param pListFound found top-level specifiers go in this list
     */
    protected void addDocumentLevelSpecifiers (OutputItemSpecifier pSpecifier, List pListFound) {
        // Don't bother going any deeper.
        if (pSpecifier.isDocument ()) {
            // The search stops at the first document-level specifier in each branch. Document
            // specifiers nested below it are not collected.
            pListFound.add (pSpecifier);
            return;
        }

        // Continue searching
        OutputItemSpecifier[] subItems = pSpecifier.getSubItems ();
        // getSubItems must return an array, possibly empty, never null.
        for (int i = 0; i < subItems.length; i++) {
            addDocumentLevelSpecifiers (subItems[i], pListFound);
        }
    }


    /** Do a bulk update. */
    public void performScheduledTask (Scheduler pScheduler, ScheduledJob pJob) {

        // If we are not allowed to periodically bulk load due to configuration reasons,
        // then abort.
        if (!isEnableScheduledBulkLoading ()) {
            // Checks both allowPeriodicIndexing and the enable flag on every run, so turning the
            // flag off at runtime makes scheduled runs no-ops without removing the job.
            return;
        }

        // Do one pass through the configuration
        try {
            bulkLoadWithRetry ();
        }
        catch (ConfigurationClaimedIndexingException e) {
            // A configuration claimed by another server is an expected outcome. It is logged at
            // info, and the next scheduled run tries again.
            if(isLoggingInfo()){
                logInfo(ResourceUtils.getMsgResource("infoConfigClaimedByOtherServer", MY_RESOURCE_NAME, sResourceBundle, new Object[] { e.getMessage() }));
            }
            if(isLoggingDebug()){
                logDebug(e);
            }
        }
        catch (DocSubmitterBusyIndexingException e) {
            if(isLoggingInfo()){
                logInfo(ResourceUtils.getMsgResource("infoDocSubmitterBusy", MY_RESOURCE_NAME, sResourceBundle, new Object[] { e.getMessage() }));
            }
            if(isLoggingDebug()){
                logDebug(e);
            }
        }
        catch (IndexingException e) {
            // No IndexingException escapes to the scheduler. All of them are logged here.
            if (isLoggingError()) {
                logError (e);
            }
        }
    }

    /** Set scheduler to use for periodic bulk updates to the search system. */
    public void setScheduler (Scheduler pScheduler) {
        if(isLoggingWarning()){
            logWarning(ResourceUtils.getMsgResource("warningUseBulkSchedulerProperty", MY_RESOURCE_NAME, sResourceBundle));
        }
        mScheduler = pScheduler;
    }

    /** Get scheduler to use for periodic bulk updates to the search system. */
    public Scheduler getBulkScheduler () {
        return getScheduler();
    }

    /** Set scheduler to use for periodic bulk updates to the search system. */
    public void setBulkScheduler (Scheduler pBulkScheduler) {
        mScheduler = pBulkScheduler;
    }

    /** Get schedule to use when doing bulk updates to search. */
    public Schedule getBulkSchedule () {
        return getSchedule();
    }

    /** Set schedule to use when doing bulk updates to search. */
    public void setBulkSchedule (Schedule pBulkSchedule) {
        setSchedule(pBulkSchedule);
    }

    /**
     * Set the number of minutes after last full index before it
     * is worth going through the expensive operation of doing a re-index.
     * When bulkLoadWithRetry finds, via the ConfigStatePersister, that the
     * last full index was done within this time, the bulk load is skipped.
     * Set to zero if you always want to do a reindex if requested.
     * The default value is 10 minutes.
     */
    public void setBulkScheduleConsiderIndexedMinutes (int pBulkScheduleConsiderIndexedMinutes) {
        mBulkScheduleConsiderIndexedMinutes = pBulkScheduleConsiderIndexedMinutes;
    }

    /** Get bulkScheduleConsiderIndexedMinutes. */
    public int getBulkScheduleConsiderIndexedMinutes () {
        return mBulkScheduleConsiderIndexedMinutes;
    }

    /**
     * Set whether or not scheduled bulk loads will be run. By default, they are enabled.
     */
    public void setEnableScheduledBulkLoading (boolean pEnableScheduledBulkLoading) {
        mEnableScheduledBulkLoading = pEnableScheduledBulkLoading;
    }

    /**
     * Get whether or not scheduled bulk loads will be run.
     * This is {@code false} if periodic indexing is not allowed.
     * It is different from {@link #isEnableIncrementalLoading()}.
     *
     * @return boolean {@code true} if enabled
     * @see #isEnableIncrementalLoading()
     */
    public boolean isEnableScheduledBulkLoading () {
        // Both the overridable allowPeriodicIndexing and the configured flag must be true.
        return allowPeriodicIndexing () && mEnableScheduledBulkLoading;
    }

    /**
     * Set the maximum number of failures that we would allow
     * for a bulk load session to still be committed.
     */
    public void setMaxFailuresAllowedForCommitting (int pMaxFailuresAllowedForCommitting) {
        mMaxFailuresAllowedForCommitting = pMaxFailuresAllowedForCommitting;
    }

    /**
     * Get the maximum number of failures that we would allow
     * for a bulk load session to still be committed.
     */
    public int getMaxFailuresAllowedForCommitting() {
        return mMaxFailuresAllowedForCommitting;
    }




    /** Start scheduler if it is set. */
    synchronized protected void startScheduledJob () {
        // If a scheduler has been set, go ahead and create a schedule.
        if (getBulkScheduler () != null) {
            // allowPeriodicIndexing is consulted only when the job is created. A scheduler without
            // periodic indexing never gets a job.
            if (allowPeriodicIndexing()) {
                if (isLoggingDebug()) {
                    logDebug("Starting bulkScheduler job.");
                }
                superStartScheduledJob();
            } else {
                if (isLoggingDebug()) {
                    logDebug("Not allowing periodic indexing, so not starting " + "bulkScheduler job.");
                }
            }
        }

        else {
            if (isLoggingDebug()) {
                logDebug("No bulkScheduler set.");
            }
        }
    }

    /**
     * Creates a "current" {@link IndexInfo} object and passes it to the
     * {@link #bulkLoadWithRetry(DocumentSubmitterSession, IndexInfo)} method.
     */
    public BulkLoaderResults bulkLoadWithRetry () throws IndexingException {
        // Each call builds a fresh default IndexInfo and passes no session.
        IndexInfo defaultIndexInfo = createDefaultIndexInfo ();
        return bulkLoadWithRetry (null, defaultIndexInfo);
    }

    /**
     * Bulk load through {@link BulkLoader#bulkLoadWithRetry}, retrying for at most
     * {@link #getBulkLoadWithRetryMinutes()} minutes. The load is skipped if the last
     * full index was done within {@link #getBulkScheduleConsiderIndexedMinutes()} minutes.
     */
    public BulkLoaderResults bulkLoadWithRetry (DocumentSubmitterSession pDocSubSession, IndexInfo pIndexInfo) throws IndexingException {

        // On a publishing server, load operations must be run on the target site.
        if(isOnPubServer()) {
            // On a publishing server the session is ended and empty results are returned, where
            // bulkLoad throws instead.
            getDocumentSubmitter().endSession(pDocSubSession);
            logError ("In this configuration, load operations must be run on target site");
            return new BulkLoaderResults(pIndexInfo);
        }

        // This path does not call notifyIndexingInitialization or notifyIndexingTermination,
        // unlike bulkLoad.
        long msecBegan = System.currentTimeMillis ();
        if (isLoggingInfo()) {
            logInfo(ResourceUtils.getMsgResource("infoStartingBulkLoadWithRetry", MY_RESOURCE_NAME, sResourceBundle));
        }
        try {

            // If instructed, check the last full load date to see if it is worth
            // performing a full reindex.
            if (getBulkScheduleConsiderIndexedMinutes () > 0 && getBulkLoader() instanceof BulkLoaderImpl) {
                ConfigStatePersister csp = ((BulkLoaderImpl)getBulkLoader()).getConfigStatePersister();
                if (csp != null) {
                    Date dateLastFull = null;
                    // Without an IndexInfo there is no content id to look up, so dateLastFull
                    // stays null and the time check can never skip the load.
                    if (pIndexInfo != null) {
                        dateLastFull = csp.getLastFullIndexTime (getAbsoluteName(), pIndexInfo.getContentId ());
                    }
                    long timeNow = System.currentTimeMillis ();
                    // The product is computed in int arithmetic and only then widened to long. 10
                    // minutes gives 10 * 60 * 1000 = 600000 ms. Values above 35791 minutes no
                    // longer fit in an int before widening, so the setting has to stay at or below
                    // that.
                    long millisConsideredIndexed = getBulkScheduleConsiderIndexedMinutes () * 60 * 1000;
                    // The load is skipped only when a last full index time exists and is younger
                    // than the threshold. Example: last full run 5 minutes ago with a threshold of
                    // 10 gives 300000 < 600000, so empty results flagged bulkLoadUnnecessary come
                    // back. A last-full time in the future gives a negative difference and is also
                    // skipped.
                    if (dateLastFull != null && (timeNow - dateLastFull.getTime () < millisConsideredIndexed)) {
                        if (isLoggingDebug()) {
                            logDebug("Last bulk load is within bulkScheduleConsiderIndexedMinutes, so skipping bulkLoad");
                        }
                        // The skipped result still carries the IndexInfo passed in.
                        BulkLoaderResults blr = new BulkLoaderResults(pIndexInfo);
                        blr.setBulkLoadUnnecessary (true);
                        return blr;
                    }
                }
            }
            // Perform the bulk load operation.
            BulkLoaderResults blr = getBulkLoader ().bulkLoadWithRetry (this, pDocSubSession, getBulkLoadWithRetryMinutes (), pIndexInfo);
            if (isLoggingInfo()) {
                logInfo(ResourceUtils.getMsgResource("infoCompletedBulkLoadWithRetry", MY_RESOURCE_NAME, sResourceBundle,
                                                     new Object[] { blr.isSuccessful () ? Boolean.TRUE : Boolean.FALSE,
                                                     new Long (System.currentTimeMillis () - msecBegan) }));
            }
            return blr;
        }
        catch (IndexingException e) {
            if (isLoggingError()) {
                logError (e);
            }
            throw e;
        }
    }

    /**
     * Start a new thread PeriodicActivityUpdater to periodically update the last activity time.
     * Terminate any existing one first.
     *
     * @return boolean {@code true} if successful
     * @see PeriodicActivityUpdater
     */
    boolean startPeriodicActivityUpdateThread (ConfigStatePersister pConfigStatePersister, IndexInfo pIndexInfo, int pGeneration) {
        boolean result = false;

        // Shutdown any existing thread to prevent multiple overrides.
        stopPeriodicActivityUpdateThread();

        // stopPeriodicActivityUpdateThread always leaves the field null, so a new updater thread
        // is always started here and the result is always true.
        if (mPeriodicActivityUpdateThread == null) {
            mPeriodicActivityUpdateThread = new Thread(new PeriodicActivityUpdater(this, pIndexInfo, pConfigStatePersister, pGeneration));
            mPeriodicActivityUpdateThread.start();
            result = true;
        }

        if (isLoggingDebug()) {
            logDebug("startPeriodicActivityUpdateThread() thread started?: " + result + ", thread running?: " +
                     isPeriodicActivityUpdateThreadRunning ());
        }

        return result;
    }

    /** Check the running status of the PeriodicActivityUpdater thread.*/
    public boolean isPeriodicActivityUpdateThreadRunning () {
        // This reports only whether a thread reference is held, not whether that thread is still
        // alive.
        return mPeriodicActivityUpdateThread != null;
    }

    /**
     * Interrupt, terminate and set to null any existing PeriodicActivityUpdater thread.
     *
     * @return boolean {@code true} if a thread was terminated
     * @see PeriodicActivityUpdater
     */
    public boolean stopPeriodicActivityUpdateThread () {
        boolean result = false;

        if (!isPeriodicActivityUpdateThreadRunning ()) {
            if (isLoggingDebug()) {
                logDebug("terminatePeriodicActivityUpdateThread(): PeriodicActivityUpdater thread not running, so not terminating it.");
            }
        }
        else {
            if (isLoggingDebug()) {
                logDebug("terminatePeriodicActivityUpdateThread(): interrupting thread");
            }
            mPeriodicActivityUpdateThread.interrupt();
            try {
                if (isLoggingDebug()) {
                    logDebug("terminatePeriodicActivityUpdateThread(): joining thread");
                }
                // Waits at most 10 seconds for the updater to finish. The method reports true and
                // clears the reference even if the thread is still alive after the wait.
                mPeriodicActivityUpdateThread.join(10000);
                result = true;
                if (isLoggingDebug()) {
                    logDebug("terminatePeriodicActivityUpdateThread(): thread has been terminated");
                }
            }
            catch (InterruptedException ie) {
                logWarning("stopPeriodicActivityUpdateThread() interrupted while waiting for PeriodicActivityUpdater thread to stop");
            }
        }

        // The reference is cleared on every path, including when no thread existed or when the
        // join was interrupted.
        mPeriodicActivityUpdateThread = null;

        return result;
    }

    /**
     * Return whether the item should be included, i.e. whether it is a member of the specifier's group.
     *
     * @param pContext The context of the item load.
     * @param pSpecifier The specifier that matches the RepositoryItem
     * @param pItem The RepositoryItem to query
     * @return {@code true} if pItem is a member of the group ; otherwise {@code false}
     */
    public boolean shouldIncludeItem (Context pContext, OutputItemSpecifier pSpecifier, RepositoryItem pItem) {
        // Inclusion is decided by group membership alone.
        return pSpecifier.isGroupMember (pItem);
    }

    /**
     * Called after a session starts.
     *
     * <p>
     * Passes the call on to the configured IndexingSynchronization objects, so that they can
     * perform any synchronization that they need to.
     * @param pContext The Context of the job
     * @exception IndexingException if some problem arose
     */
    public void afterSessionStart (Context pContext) throws IndexingException {
        // Look for sync objects
        IndexingSynchronization[] synchros = getIndexingSynchronizations ();

        // If empty, then no need to dig any deeper.
        if (synchros != null) {
            // Synchronizations run in array order. An exception from one stops the rest and
            // propagates to the caller.
            for (int i = 0; i < synchros.length; i++) {
                synchros[i].afterSessionStart (pContext);
            }
        }
    }

    /**
     * Called before a session ends.
     *
     * <p>
     * Passes the call on to the configured IndexingSynchronization objects, so that they can
     * perform any synchronization that they need to.
     * @param pContext The Context of the job
     * @exception IndexingException if some problem arose
     */
    public void beforeSessionEnd (Context pContext) throws IndexingException {
        // Look for sync objects
        IndexingSynchronization[] synchros = getIndexingSynchronizations ();

        // If empty, then no need to dig any deeper.
        if (synchros != null) {
            for (int i = 0; i < synchros.length; i++) {
                // Same ordering and failure rule as afterSessionStart.
                synchros[i].beforeSessionEnd (pContext);
            }
        }
    }

    /**
     * Whether or not scheduled periodic indexing is allowed on this instance.  This method allows
     * someone to disable any kind of periodic or scheduled indexing on an instance, regardless of the
     * indexing configuration associated with the IndexingOutputConfig.
     */
    public boolean allowPeriodicIndexing () {
        return true;
    }

    /**
     * Should the session be committed at the end of a bulk or incremental
     * load. The default implementation allows at most maxFailuresAllowedForCommitting failures in a bulk load.
     * @param pContext The Context of the job.
     * @param pAtEnd If true, then a session is about to be committed after having completed. If false, then we are making a downpayment
     *                  on indexing and just have sent a big chunk of data to the document submitter.
     * @return {@code true} if it is OK commit the session out.
     */
    public boolean shouldCommitSession (Context pContext, boolean pAtEnd) {
        // General rules:
        // A. Commit always if not bulkLoad.
        // B. Otherwise, honor the maxFailuresAllowed property.

        boolean result = true; // The default policy!
        // Incremental loads always commit. A bulk load commits while failures do not exceed the
        // limit. With the default limit of 0, one failure blocks the commit; with a limit of 3,
        // three failures still commit.
        if (pContext.isBulkLoad () && pContext.getNumFailures() > getMaxFailuresAllowedForCommitting ()) {
            result = false;
        }

        if (isLoggingDebug()) {
            logDebug("shouldCommitSession() returning: " + result);
        }

        return result;
    }

    /**
     * Remote bulk load: the documents are passed to a RepositoryDocumentSubmitterProxy
     * for the given submitter, session and callback URL.
     *
     * @param pSubmitterId The submitterId identifying the document submitter
     * @param pSessionId The session id provided by the remote caller.
     * @param pCallbackUrl The callback URL of the remote caller.
     * @return the results of the operation
     * @see #bulkLoad(IndexInfo)
     */
    @Override
    public LoaderResults bulkLoad (final String pSubmitterId, final String pSessionId, final String pCallbackUrl, IndexInfo pIndexInfo) throws RemoteException, IndexingException
    {
        // The proxy is created before the publishing-server check so that its session can be ended
        // even when the load is refused.
        RepositoryDocumentSubmitterProxy docSubmitter = new RepositoryDocumentSubmitterProxy (pSubmitterId, pSessionId, pCallbackUrl, this);
        if (isOnPubServer()) {
            docSubmitter.endSession(null);
            logError ("In this configuration, load operations must be run on target site");
            throw new IndexingException (ResourceUtils.getMsgResource("configuredForRemoteTarget", MY_RESOURCE_NAME, sResourceBundle,
                    new Object[] { getAbsoluteName(), getTargetName() }));
        }
        // This runs before the proxy is placed in the thread-local, so it inspects the submitter
        // otherwise in effect for this thread.
        warnIfMisconfiguredForSearchAdmin();
        // Placing the proxy in the thread-local makes getDocumentSubmitter on this thread return
        // it, so documents produced by the load go back to the remote caller.
        mDocumentSubmitterTL.set(docSubmitter);
        try { return bulkLoad(null,pIndexInfo); } finally { mDocumentSubmitterTL.remove(); }
    }

    /**
     * Remote incremental load: the documents are passed to a RepositoryDocumentSubmitterProxy
     * for the given submitter, session and callback URL.
     *
     * @param pSubmitterId The submitterId identifying the document submitter
     * @param pSessionId The session id provided by the remote caller.
     * @param pCallbackUrl The callback URL of the remote caller.
     * @return the results of the operation
     * @see #processQueuedIncrementalUpdates(IndexInfo)
     * @see BulkLoaderResults
     */
    @Override
    public LoaderResults processQueuedIncrementalUpdates (final String pSubmitterId, final String pSessionId, final String pCallbackUrl, IndexInfo pIndexInfo) throws RemoteException, IndexingException
    {
        // Create our document submitter instance for the remote caller.
        final RepositoryDocumentSubmitterProxy docSubmitter = new RepositoryDocumentSubmitterProxy (pSubmitterId, pSessionId, pCallbackUrl, this);

        warnIfMisconfiguredForSearchAdmin();

        if( isOnPubServer()) {
            docSubmitter.endSession (null);
            logError ("In this configuration, load operations must be run on target site");
            // These results carry no IndexInfo.
            return new BulkLoaderResults();
        }

        // Continue
        mDocumentSubmitterTL.set(docSubmitter);
        try { return processQueuedIncrementalUpdates (pIndexInfo); } finally { mDocumentSubmitterTL.remove(); }
    }

    /**
     * Cancels the active bulk load of this configuration.
     *
     * @return {@code true} if a bulk load was canceled
     */
    @Override
    public boolean cancelBulkLoad () throws java.rmi.RemoteException {
        // Assumes the bulk loader is a LoaderImpl. The active context is looked up by this
        // component's absolute name.
        if (((LoaderImpl) mBulkLoader).cancelActiveContext(getAbsoluteName())) {
            if (isLoggingInfo()) {
                logInfo("Canceling bulk load of " + getAbsoluteName());
            }
            return true;
        }
        else {
            if(isLoggingInfo()) {
                logInfo ("Failed to cancel bulk load of " + getAbsoluteName () + ", probably because no bulk load was running.");
            }
            return false;
        }
    }

    /**
     * Cancels the active incremental load of this configuration.
     *
     * @return {@code true} if an incremental load was canceled
     */
    @Override
    public boolean cancelIncrementalUpdate() throws java.rmi.RemoteException  {
        // Same assumptions as cancelBulkLoad, applied to the incremental loader.
        if (((LoaderImpl) mIncrementalLoader).cancelActiveContext(getAbsoluteName())) {
            if (isLoggingInfo())
                logInfo("Canceling incremental load of " + getAbsoluteName());
            return true;
        }
        else {
            if(isLoggingInfo()) {
                logInfo ("Failed to cancel incremental load of " + getAbsoluteName () + ", probably because no incremental load was running.");
            }
            return false;
        }
    }


    // ------------------------------------
    // -------- Schedulable implementation --
    // ------------------------------------

    // Last scheduled job ID assigned
    protected int mJobId = -1;

    // Scheduler to operate upon
    Scheduler mScheduler;

    // Schedule that the job should run
    Schedule mSchedule;

    // Label for scheduled job
    String mJobName;

    // Descriptive message you could see for the schedule job
    String mJobDescription;

    /** Get scheduler to use when performing periodic bulk updates to the search system. */
    public Scheduler getScheduler () {
        return mScheduler;
    }

    /** Set schedule to use when doing bulk updates to search. */
    public void setSchedule (Schedule pSchedule) {
        mSchedule = pSchedule;
    }

    /** Get schedule to use when doing bulk updates to search. */
    public Schedule getSchedule () {
        return mSchedule;
    }

    /** Set automatically created job name. */
    public void setJobName (String pJobName) {
        mJobName = pJobName;
    }

    /** Get automatically created job name. */
    public String getJobName () {
        return mJobName;
    }

    /** Set automatically created job description. */
    public void setJobDescription (String pJobDescription) {
        mJobDescription = pJobDescription;
    }

    /** Get automatically created job description. */
    public String getJobDescription () {
        return mJobDescription;
    }

    // Thread method for job
    int mThreadMethod = 3;

    // Whether job runs as transaction
    boolean mTransactional;

    /** Set how thread is managed for processing. */
    public void setThreadMethod (int pThreadMethod) {
        mThreadMethod = pThreadMethod;
    }

    /** Get how thread is managed for processing. */
    public int getThreadMethod () {
        return mThreadMethod;
    }

    /** Set whether job runs as transaction. */
    public void setTransactional (boolean pTransactional) {
        mTransactional = pTransactional;
    }

    /** Get whether job runs as transaction. */
    public boolean isTransactional () {
        return mTransactional;
    }

    public void setMaxIndexedItems (int pMax) {
        mMaxIndexedItems = pMax;
    }

    public int getMaxIndexedItems () {
        return mMaxIndexedItems;
    }

    /**
     * The maximum numbers of threads to be created when processing items.
     * The default value is 10.
     */
    public void setMaxNumberProcessItemThreads (int pMaxNumberProcessItemThreads) {
        mMaxNumberProcessItemThreads = pMaxNumberProcessItemThreads;
    }

    public int getMaxNumberProcessItemThreads () {
        return mMaxNumberProcessItemThreads;
    }

    @Override
    public void doStopService () throws ServiceException {
        // The superclass stop runs before the scheduled job is removed.
        super.doStopService ();

        // Remove the scheduled job we have created.
        stopScheduledJob();
    }

    /**
     * This is called when the component is started.
     * This method just calls {@link #getScheduler}.addScheduledJob
     * to do its dirty work.
     */
    synchronized protected void superStartScheduledJob () {
        // The job id guard keeps a second start from adding a duplicate job. Both a scheduler and
        // a schedule are required.
        if (getScheduler () != null && getSchedule () != null && mJobId == -1) {
            if (isLoggingDebug()) {
                logDebug("starting scheduled job: " + getJobName());
            }
            ScheduledJob job = new ScheduledJob (getJobName (), getJobDescription (), getAbsoluteName (), getSchedule (), this, getThreadMethod (), isTransactional ());
            mJobId = getScheduler ().addScheduledJob (job);
        }
        else {
            if (isLoggingDebug()) {
                logDebug("NOT starting. scheduler: " + getScheduler() + ", schedule: " + getSchedule() + ", job id: " + mJobId);
            }
        }
    }

    /**
     * This is called when the component is stopped.
     * This method just calls {@link #getScheduler}.removeScheduledJob
     * to do its dirty work.
     */
    synchronized protected void stopScheduledJob () {
        if (getScheduler () != null && mJobId != -1) {
            if (isLoggingDebug()) {
                logDebug("stopping scheduled job: " + getJobName ());
            }
            getScheduler ().removeScheduledJob (mJobId);
            // Resetting to -1 lets a later start add the job again.
            mJobId = -1;
        }
        else {
            if (isLoggingDebug()) {
                logDebug("NOT stopping. scheduler: " + getScheduler() + ", job id: " + mJobId);
            }
        }
    }

    /**
     * Warn the user if this component is not properly set to be controlled by SearchAdmin.
     * In particular, warn if the service is to be operated by the scheduling system.
     */
    public void warnIfMisconfiguredForSearchAdmin () {
        // With a live submitter the warnings below are not needed.
        if (getDocumentSubmitter() instanceof LiveDocumentSubmitter) {
            // Live publishing... no problem
            return;
        }
        // Warn if scheduled bulk loading is enabled.
        if (isEnableScheduledBulkLoading() && isLoggingWarning()) {
            logWarning(addValidationMessage("warning",
                "Please configure the 'enableScheduledBulkLoading' to false, since it is not compatible" +
                " with SearchAdmin. SearchAdmin is now responsible for all scheduling.")[1]);
        }
        if (isEnableIncrementalLoading()) {
            // Require scheduling time?
            if (getIncrementalUpdateSeconds () > 0) {
                if(isLoggingWarning()){
                    logWarning(addValidationMessage("warning",
                        "Please configure the 'IncrementalUpdateSeconds' to -1, since the current setting is not compatible" +
                        " with SearchAdmin. SearchAdmin is now responsible for all scheduling.")[1]);
                }
            }
        }
    }

    /**
     * No longer supported.
     *
     * @throws UnsupportedOperationException This method is no longer supported.
     */
    public boolean executeSynchronizationsOnly () throws IndexingException {
        // Always throws, whatever the state.
        throw new UnsupportedOperationException("This method is no longer supported");
    }

    /**
     * Creates the {@link Servlet} to use as part of the admin UI for the {@link IndexingOutputConfig}.
     *
     * @return a {@link Servlet} instance (default is {@link IndexingOutputConfigAdminServlet})
     * @see IndexingOutputConfigAdminServlet
     */
    protected Servlet createAdminServlet () {
        return new IndexingOutputConfigAdminServlet(this, getNucleus());
    }

    /**
     * Create the initial incremental indexing queues and export the IndexingOutputConfig instance for remote access as an RMI service.
     */
    @Override
    public void performAction () {
        // Runs after Nucleus startup. Queues are created with a fresh default IndexInfo before the
        // RMI export.
        createInitialIncrementalQueues (createDefaultIndexInfo());
        exportAsRemoteService();
    }


    // ---------------------------------------------
    // --- Helper classes to make the code simpler

    /**
     * This Runnable is used by {@link IndexingOutputConfig} instances to periodically
     * update the activity timestamp for the current loading operation.
     */
    static class PeriodicActivityUpdater implements Runnable {
        private ConfigStatePersister mConfigStatePersister;
        private IndexingOutputConfig mOutputConfig;
        private IndexInfo mIndexInfo;
        private int mGeneration;

        /** Create a new instance to be run as a thread, updating activity timestamps IndexingOutputConfig. */
        public PeriodicActivityUpdater (IndexingOutputConfig pOutputConfig, IndexInfo pIndexInfo,
                                       ConfigStatePersister pConfigStatePersister, int pGeneration) {
            mConfigStatePersister = pConfigStatePersister;
            mIndexInfo = pIndexInfo;
            mGeneration = pGeneration;
            mOutputConfig = pOutputConfig;
        }

        /** Access an instance of the state persister. */
        public ConfigStatePersister getConfigStatePersister () {
            return mConfigStatePersister;
        }
        /** Get the IndexInfo whose activity is updated. */
        public IndexInfo getIndexInfo () {
            return mIndexInfo;
        }
        /** Get the IndexingOutputConfig that controls this run. */
        protected IndexingOutputConfig getIOC () {
            return mOutputConfig;
        }
        /** Get the current generation to continuously keep updated. */
        protected int getGeneration () {
            return mGeneration;
        }

        /**
         * Runs the update loop. Every 30 seconds we check to see that we are not interrupted
         * and if not, then we update the activity time.
         */
        @Override
        public void run () {
            try {
                // Continue as long as we are not interrupted
                while (!Thread.currentThread ().isInterrupted ()) {
                    // A failed update is logged and the loop continues. The first update happens
                    // immediately and then every 30 seconds.
                    try {
                        // Update the activity time.
                        getConfigStatePersister ().updateLastActivityTime (getIOC ().getAbsoluteName (),
                                getIndexInfo ().getContentId (),
                                getGeneration ());

                        // Debug statement if everything goes well.
                        if (getIOC ().isLoggingDebug ()) {
                            getIOC ().logDebug ("PeriodicActivityUpdateThread updated last activity for " + getIndexInfo());
                        }
                    }
                    catch (IndexingException ie) {
                        getIOC ().logError ("Exception attempting to update last activity for IndexingOutputConfig: " + getIOC ().getAbsoluteName () +
                                ", IndexInfo: " + getIndexInfo() + " and generation: " + getGeneration ());
                    }

                    // Wait 30 seconds before trying to update again.
                    Thread.sleep (30 * 1000);
                }
            }
            catch (InterruptedException ie) {
                // Thread has been interrupted
                if (getIOC ().isLoggingDebug ()) {
                    getIOC ().logDebug ("PeriodicActivityUpdateThread interrupted for " + getIndexInfo());
                }
            }
        }
    }

}
