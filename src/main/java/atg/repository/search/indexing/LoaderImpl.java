package atg.repository.search.indexing;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.search.indexing.accessor.AllMapPropertiesPropertyAccessor;
import atg.repository.search.indexing.producer.MultiVariantProducer;
import atg.repository.search.indexing.specifier.EntryRepositoryItemDescriptor;
import atg.repository.search.indexing.specifier.OutputItemSpecifier;
import atg.repository.search.indexing.specifier.OutputProperty;
import atg.repository.search.indexing.specifier.SecurityConstraints;
import atg.search.index.IndexInfo;
import atg.search.multisite.SiteIndexInfo;
import atg.service.dynamo.LangLicense;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.Servlet;
import javax.transaction.TransactionManager;

/**
 * Base of the bulk and the incremental loader.  It builds and submits the
 * documents of the items a load processes, and keeps what a load needs around
 * that: the claims of generations of an output configuration, the contexts of
 * the loads in progress (which can be listed and canceled from the admin page)
 * and the activity time that keeps a claim alive.
 *
 * <p/>A document is built for each item of a document-level output item
 * specifier and each variant of the configuration's variant producers.  It holds
 * the meta and text properties of the item, of its sub-items within the document
 * and of its ancestors above the document level, read through the property
 * accessors and written by an ESXMLWriter.  Its URL is the item's URI with the
 * parameters of the iteration and of the variant.
 *
 * @see BulkLoaderImpl
 * @see IncrementalLoaderImpl
 */
public abstract class LoaderImpl
    extends GenericService {
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id$";

  /**
   * The name of the Resources bundle to look up localized messages in.
   */
  static final String MY_RESOURCE_NAME = "atg.repository.search.indexing.Resources";

  /**
   * The Resources bundle to look up localized messages in.
   */
  static ResourceBundle sResourceBundle = ResourceBundle.getBundle(MY_RESOURCE_NAME,
                                                                   LangLicense.getLicensedDefault());

  /**
   * Context attribute set to TRUE on a context that processes a single item, outside any claimed
   * generation, so no activity is persisted for it.
   */
  public static final String CONTEXT_ATTR_ONE_SHOT = "atg.repository.search.indexing.LoaderImpl.oneShot";

  /**
   * Context attribute set to TRUE on a context that only generates test documents, so the output
   * configuration is not told that its items were indexed.
   */
  public static final String CONTEXT_ATTR_TEST_MODE = "atg.repository.search.indexing.LoaderImpl.testMode";

  /**
   * The key of the root specifier in the map from property path to accessor.
   */
  static final String ROOT_PROPERTY_PATH = ".";

  /**
   * The least time between two activity updates of a context.
   */
  static final long ACTIVITY_UPDATE_MSECS = 30 * 1000;

  static final RepositoryItem[] EMPTY_ITEM_ARRAY = new RepositoryItem[0];

  /**
   * The contexts of the loads in progress.
   */
  List<Context> mActiveContexts = new ArrayList<Context>();

  //-------------------------------------
  ConfigStatePersister mConfigStatePersister;

  /**
   * @param pConfigStatePersister - The persister of the configuration states, which claims and releases
   * the generations of output configurations.
   */
  public void setConfigStatePersister(ConfigStatePersister pConfigStatePersister) {
    mConfigStatePersister = pConfigStatePersister;
  }

  /**
   * @return - The persister of the configuration states.
   */
  public ConfigStatePersister getConfigStatePersister() {
    return mConfigStatePersister;
  }

  //-------------------------------------
  IncrementalItemQueue mIncrementalItemQueue;

  /**
   * @param pIncrementalItemQueue - The queue of the changes to index incrementally.  May be null.
   */
  public void setIncrementalItemQueue(IncrementalItemQueue pIncrementalItemQueue) {
    mIncrementalItemQueue = pIncrementalItemQueue;
  }

  /**
   * @return - The queue of the changes to index incrementally, or null.
   */
  public IncrementalItemQueue getIncrementalItemQueue() {
    return mIncrementalItemQueue;
  }

  //-------------------------------------
  TransactionManager mTransactionManager;

  /**
   * @param pTransactionManager - The transaction manager of the loads and their item threads.
   */
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  /**
   * @return - The transaction manager of the loads and their item threads.
   */
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  //-------------------------------------
  boolean mPrettyPrint = false;

  /**
   * @param pPrettyPrint - Whether the documents are written with indented lines.
   */
  public void setPrettyPrint(boolean pPrettyPrint) {
    mPrettyPrint = pPrettyPrint;
  }

  /**
   * @return - Whether the documents are written with indented lines.
   */
  public boolean isPrettyPrint() {
    return mPrettyPrint;
  }

  //-------------------------------------
  // Contexts
  //-------------------------------------

  /**
   * Creates the context of a load.
   */
  protected Context createContext() {
    return new Context();
  }

  /**
   * Prepares the context of a load of the given configuration and generation and registers it
   * as active until it is released.
   */
  protected void initContext(Context pContext, IndexingOutputConfig pOutputConfig, int pGeneration,
                             IndexInfo pIndexInfo) {
    pContext.setLoader(this);
    pContext.setIndexingOutputConfig(pOutputConfig);
    pContext.setClaimedGeneration(pGeneration);
    pContext.setIndexInfo(pIndexInfo);
    pContext.setPropertyPathToAccessor(createPropertyPathToAccessor(pOutputConfig));
    pContext.setOutputDocumentContent(new OutputDocumentContent());
    synchronized (mActiveContexts) {
      mActiveContexts.add(pContext);
    }
  }

  /**
   * Removes the context from the active contexts.
   */
  protected void releaseContext(Context pContext) {
    synchronized (mActiveContexts) {
      mActiveContexts.remove(pContext);
    }
  }

  /**
   * Asks the running loads of the given configuration to stop: their contexts go to CANCELING,
   * so their sessions are canceled and their generations released as not completed.
   *
   * @param pConfigPath - The absolute name of the output configuration.
   * @return true if a running load was found.
   */
  public boolean cancelActiveContext(String pConfigPath) {
    boolean bFound = false;
    synchronized (mActiveContexts) {
      for (Context context : mActiveContexts) {
        if (pConfigPath.equals(context.getIndexingOutputConfigurationPath())
            && context.getStatus() == ContextStatusEnum.RUNNING) {
          context.setStatus(ContextStatusEnum.CANCELING);
          bFound = true;
        }
      }
    }
    return bFound;
  }

  /**
   * @return - A snapshot of the status of each load in progress.
   */
  public ContextStatus[] getActiveContextStatuses() {
    synchronized (mActiveContexts) {
      ContextStatus[] statuses = new ContextStatus[mActiveContexts.size()];
      for (int i = 0; i < statuses.length; i++) {
        statuses[i] = new ContextStatusImpl(mActiveContexts.get(i));
      }
      return statuses;
    }
  }

  /**
   * Persists the activity of the context's claimed generation, at most every 30 seconds (or half
   * the claim timeout, if shorter), so the claim does not time out during a long load.  Nothing is
   * persisted for a context without a claimed generation or for a one-shot context.
   */
  public void updateActivity(Context pContext) throws IndexingException {
    if (getConfigStatePersister() == null || pContext.getClaimedGeneration() == -1
        || Boolean.TRUE.equals(pContext.getAttribute(CONTEXT_ATTR_ONE_SHOT)))
      return;
    long now = System.currentTimeMillis();
    long last = pContext.getLastActivityPersistedTime();
    if (last != Long.MIN_VALUE
        && now - last < Math.min(ACTIVITY_UPDATE_MSECS, getConfigStatePersister().getTimeOutMsecs() / 2))
      return;
    getConfigStatePersister().updateLastActivityTime(pContext.getIndexingOutputConfigurationPath(),
                                                     pContext.getIndexInfo().getContentId(),
                                                     pContext.getClaimedGeneration());
    pContext.setLastActivityPersistedTime(now);
  }

  //-------------------------------------
  // Sessions, generations and membership
  //-------------------------------------

  /**
   * Hands on to the output configuration once the session of the load has been started.
   */
  protected void afterSessionStart(Context pContext) throws IndexingException {
    pContext.getIndexingOutputConfig().afterSessionStart(pContext);
  }

  /**
   * Hands on to the output configuration before the session of the load is ended or canceled.
   */
  protected void beforeSessionEnd(Context pContext) throws IndexingException {
    pContext.getIndexingOutputConfig().beforeSessionEnd(pContext);
  }

  /**
   * Brings the incremental item queue up to date with the content sets of the IndexInfo.
   */
  public void adjustIncrementalQueue(IndexingOutputConfig pOutputConfig, IndexInfo pIndexInfo)
      throws IndexingException {
    if (getIncrementalItemQueue() != null)
      getIncrementalItemQueue().adjustIncrementalQueue(pOutputConfig.getAbsoluteName(), pIndexInfo);
  }

  /**
   * Claims a generation of the configuration and content id.
   *
   * @return the claimed generation, or -1 if none could be claimed.
   * @throws ConfigurationClaimedIndexingException if another server holds the claim.
   */
  protected int claimGeneration(String pConfigPath, String pContentId, boolean pForIncrementalUpdate,
                                boolean pUseConfigurationClaims, IndexingOutputConfig pOutputConfig)
      throws IndexingException {
    if (getConfigStatePersister() == null) {
      if (isLoggingError())
        logError(ResourceUtils.getMsgResource("errorNoConfigStatePersister", MY_RESOURCE_NAME, sResourceBundle,
                                              new Object[] { pConfigPath }));
      return -1;
    }
    return getConfigStatePersister().claimAndIncrementGeneration(pConfigPath, pContentId, pForIncrementalUpdate,
                                                                 pUseConfigurationClaims, pOutputConfig);
  }

  /**
   * Releases a claimed generation of a full or an incremental index.
   */
  protected void releaseGeneration(String pConfigPath, String pContentId, int pGeneration, boolean pCompleted,
                                   boolean pIncremental, boolean pUseConfigurationClaims)
      throws IndexingException {
    if (getConfigStatePersister() == null)
      return;
    if (pIncremental)
      getConfigStatePersister().completedIncrementalIndex(pConfigPath, pContentId, pGeneration, pCompleted,
                                                          pUseConfigurationClaims);
    else
      getConfigStatePersister().completedFullIndex(pConfigPath, pContentId, pGeneration, pCompleted,
                                                   pUseConfigurationClaims);
  }

  /**
   * Sets the generation the next incremental load starts from.
   */
  protected void setNextIncrementalGeneration(String pConfigPath, String pContentId, int pGeneration)
      throws IndexingException {
    getConfigStatePersister().setNextIncrementalGeneration(pConfigPath, pContentId, pGeneration);
  }

  /**
   * Enters the membership context of the IndexInfo, whose sites the items are indexed for.
   *
   * @return false if there is nothing to index: a multisite index without sites.
   */
  protected boolean pushMembershipContexts(IndexInfo pIndexInfo) {
    SiteIndexInfo sii = (pIndexInfo == null) ? null : pIndexInfo.getSiteIndexInfo();
    if (sii == null || !sii.isMultisite())
      return true;
    return sii.getSiteIDs() != null && !sii.getSiteIDs().isEmpty();
  }

  /**
   * Leaves the membership context of the IndexInfo.  The sites stay with the IndexInfo of the
   * context, so there is nothing to undo.
   */
  protected void popMembershipContexts(IndexInfo pIndexInfo) {
  }

  //-------------------------------------
  // Documents
  //-------------------------------------

  /**
   * Processes an item of the given specifier: builds and submits its documents if the specifier
   * is a document, then processes its sub-items of the specifiers that lead to further documents,
   * with the item as their ancestor.  The ancestors of the item are those on the context.  When the
   * context uses a dispatcher, the item is processed on one of its threads.
   *
   * <p/>A document that cannot be built or submitted counts as a failure of the context and is
   * logged; the load goes on.
   */
  public void processItem(Context pContext, RepositoryItem pItem, OutputItemSpecifier pSpecifier)
      throws IndexingException {
    if (pContext.shouldUseDispatcher()) {
      pContext.getDispatcher().dispatchProcessItem(pContext, pItem, pSpecifier);
      return;
    }
    IndexingOutputConfig ioc = pContext.getIndexingOutputConfig();
    if (!ioc.shouldIncludeItem(pContext, pSpecifier, pItem))
      return;
    // a context not made by initContext, such as the one of a test document
    if (pContext.getPropertyPathToAccessor() == null)
      pContext.setPropertyPathToAccessor(createPropertyPathToAccessor(ioc));
    if (pContext.getOutputDocumentContent() == null)
      pContext.setOutputDocumentContent(new OutputDocumentContent());

    if (pSpecifier.isDocument() && !pContext.isOnlyNonDocumentItems()) {
      try {
        processDocument(pContext, pItem, pSpecifier);
        pContext.incrementSuccesses();
        if (!Boolean.TRUE.equals(pContext.getAttribute(CONTEXT_ATTR_TEST_MODE)))
          ioc.indexedItem(pContext, pItem);
      } catch (NoSuchElementException e) {
        throw e;
      } catch (Exception e) {
        pContext.incrementFailures();
        if (isLoggingError())
          logError(ResourceUtils.getMsgResource("errorProcessingItem", MY_RESOURCE_NAME, sResourceBundle,
                                                new Object[] { pItem, pContext.getCurrentURL() }), e);
      }
      pContext.updateLastActivityTime();
    }

    OutputItemSpecifier[] subSpecifiers = pSpecifier.getSubItems();
    if (subSpecifiers == null)
      return;
    pContext.pushParent(pItem, pSpecifier);
    try {
      for (OutputItemSpecifier subSpecifier : subSpecifiers) {
        if (subSpecifier.getDocumentLevelOutputItemSpecifier() == null)
          continue;
        for (RepositoryItem subItem : getSubItems(pContext, pItem, subSpecifier)) {
          processItem(pContext, subItem, subSpecifier);
        }
      }
    } finally {
      pContext.popParent();
    }
  }

  /**
   * Builds and submits the document of the item for each variant.  The base URL of the documents
   * is the item's URI with the iteration parameters; each variant adds its own parameters.  When
   * the context does not allow several submits per URL, a URL already generated is skipped.
   */
  protected void processDocument(Context pContext, RepositoryItem pItem, OutputItemSpecifier pSpecifier)
      throws IndexingException, IOException, XMLWriterException {
    IndexingOutputConfig ioc = pContext.getIndexingOutputConfig();
    String strBaseURL = addUniqueParamsToURL(ioc.getUriForRepositoryItem(pContext, pItem),
                                             pContext.getIterationUniqueParams());
    pContext.setDocumentRepositoryId(pItem.getRepositoryId());
    pContext.setCurrentBaseURL(strBaseURL);

    VariantProducer producer = createVariantProducer(ioc);
    for (int i = 0; ; i++) {
      Map variantParams = new TreeMap();
      if (producer == null ? i > 0
          : !producer.prepareNextVariant(pContext, pSpecifier.getPropertyName(), pItem, i, variantParams))
        break;
      String strURL = addUniqueParamsToURL(strBaseURL, variantParams);
      pContext.setCurrentURL(strURL);
      if (!pContext.isAllowingMultipleSubmitsPerURL() && pContext.hasGeneratedDocumentURL(strURL))
        continue;
      if (!ioc.shouldOutputDocument(pContext))
        continue;

      OutputDocumentContent content = pContext.getOutputDocumentContent();
      content.clear();
      for (int j = 0; j < pContext.getAncestorCount(); j++) {
        ItemAndSpecifier parent = pContext.getNthAncestorItemAndSpecifier(j);
        // ancestors within a document belong to that document, not to this one
        if (!parent.getSpecifier().isInDocument())
          addItemContent(pContext, parent.getItem(), parent.getSpecifier(), true);
      }
      addItemContent(pContext, pItem, pSpecifier, false);

      StringWriter out = new StringWriter();
      content.writeContent(out, pContext);
      DocumentSubmitterSession session = pContext.getDocumentSubmitterSession();
      synchronized (session) { // the item threads share the session
        session.submitDocument(pContext, out.toString());
      }
      pContext.addGeneratedDocumentURL(strURL);
    }
  }

  /**
   * Returns the variant producer for one item: none when the configuration has none, the one
   * configured, or a new MultiVariantProducer nesting all of them.
   */
  protected VariantProducer createVariantProducer(IndexingOutputConfig pOutputConfig) {
    VariantProducer[] producers = pOutputConfig.getVariantProducers();
    if (producers == null || producers.length == 0)
      return null;
    if (producers.length == 1)
      return producers[0];
    return new MultiVariantProducer(this, producers);
  }

  /**
   * Adds the title and the property values of an item to the document content of the context.  An
   * ancestor adds its own properties only; the document item also adds those of its sub-items within
   * the document.
   */
  protected void addItemContent(Context pContext, RepositoryItem pItem, OutputItemSpecifier pSpecifier,
                                boolean pIsAncestor) {
    OutputDocumentContent content = pContext.getOutputDocumentContent();
    PropertyAccessor accessor = pContext.getAccessorForPropertyPath(getPropertyPathKey(pSpecifier));

    if (!pIsAncestor && content.getTitle() == null && pSpecifier.getTitlePropertyName() != null) {
      Object title = accessor.getTextPropertyValue(pContext, pItem, pSpecifier.getTitlePropertyName());
      if (title != null) {
        StringBuilder sb = new StringBuilder();
        for (Object value : splitValue(title, true)) {
          if (sb.length() > 0)
            sb.append(' ');
          sb.append(value);
        }
        content.setTitle(sb.toString());
      }
    }

    addPropertyValues(pContext, pItem, pSpecifier.getMetaProperties(), accessor, true);
    addPropertyValues(pContext, pItem, pSpecifier.getGenerativeMetaProperties(), accessor, true);
    addPropertyValues(pContext, pItem, pSpecifier.getTextProperties(), accessor, false);
    addPropertyValues(pContext, pItem, pSpecifier.getGenerativeTextProperties(), accessor, false);

    if (pIsAncestor || pSpecifier.getSubItems() == null)
      return;
    for (OutputItemSpecifier subSpecifier : pSpecifier.getSubItems()) {
      // a nested document is a document of its own
      if (subSpecifier.isDocument())
        continue;
      for (RepositoryItem subItem : getSubItems(pContext, pItem, subSpecifier)) {
        if (pContext.getIndexingOutputConfig().shouldIncludeItem(pContext, subSpecifier, subItem))
          addItemContent(pContext, subItem, subSpecifier, false);
      }
    }
  }

  /**
   * Adds the values of the given properties of an item to the document content.  A property is read
   * through its own accessor, else through the accessor of its specifier.  A composed property reads
   * nothing, as its values are those of its sources; a property with a generative accessor adds the
   * properties and values that accessor generates.
   */
  protected void addPropertyValues(Context pContext, RepositoryItem pItem, OutputProperty[] pProperties,
                                   PropertyAccessor pAccessor, boolean pIsMeta) {
    if (pProperties == null)
      return;
    OutputDocumentContent content = pContext.getOutputDocumentContent();
    for (OutputProperty property : pProperties) {
      PropertyAccessor accessor = (property.getPropertyAccessor() != null) ? property.getPropertyAccessor() : pAccessor;
      if (property.isComposedProperty()) {
        content.addValues(property, pIsMeta, Collections.<ValueAndSecurity>emptyList());
      } else if (property.getHasGenerativePropertyAccessor()) {
        Map<OutputProperty, Object> generated = ((AdditionalPropertiesMapPropertyAccessor) accessor)
          .getAdditionalPropertiesAndValues(pContext, pItem, property, pIsMeta);
        for (Map.Entry<OutputProperty, Object> entry : generated.entrySet()) {
          content.addValues(entry.getKey(), pIsMeta,
                            createValues(pContext, pItem, entry.getKey(), accessor, entry.getValue(), pIsMeta));
        }
      } else {
        Object value = pIsMeta
          ? accessor.getMetaPropertyValue(pContext, pItem, property.getPropertyName(), property.getPropertyType())
          : accessor.getTextPropertyValue(pContext, pItem, property.getPropertyName());
        content.addValues(property, pIsMeta, createValues(pContext, pItem, property, accessor, value, pIsMeta));
      }
    }
  }

  /**
   * Turns a property value into values with their security constraints (and, for meta properties of
   * a schemed accessor, their scheme).  A null value takes the property's default value; a
   * multi-valued one gives one value per element unless the property prevents splitting.
   */
  protected List<ValueAndSecurity> createValues(Context pContext, RepositoryItem pItem, OutputProperty pProperty,
                                                PropertyAccessor pAccessor, Object pValue, boolean pIsMeta) {
    List<ValueAndSecurity> result = new ArrayList<ValueAndSecurity>();
    Object value = (pValue == null) ? pProperty.getDefaultValue() : pValue;
    if (value == null)
      return result;
    String strName = pProperty.getPropertyName();
    for (Object element : splitValue(value, pProperty.isSplitMulti())) {
      if (pIsMeta) {
        SecurityConstraints sc =
          pAccessor.getMetaSecurityConstraint(pContext, pItem, strName, pProperty.getPropertyType(), element,
                                              pProperty.getSecurityConstraints());
        String strScheme = (pAccessor instanceof SchemedPropertyAccessor)
          ? ((SchemedPropertyAccessor) pAccessor).getMetaScheme(pContext, pItem, strName, pProperty.getPropertyType(),
                                                                 element, sc)
          : null;
        result.add(new ValueAndSecurity(element, sc, strScheme));
      } else {
        result.add(new ValueAndSecurity(element,
                                        pAccessor.getTextSecurityConstraint(pContext, pItem, strName, element,
                                                                            pProperty.getSecurityConstraints())));
      }
    }
    return result;
  }

  /**
   * Returns the elements of a collection or array value (without nulls) when splitting, else the value
   * itself.
   */
  protected List<Object> splitValue(Object pValue, boolean pSplit) {
    Collection values;
    if (pSplit && pValue instanceof Collection)
      values = (Collection) pValue;
    else if (pSplit && pValue instanceof Object[])
      values = Arrays.asList((Object[]) pValue);
    else
      return Collections.singletonList(pValue);
    List<Object> result = new ArrayList<Object>();
    for (Object value : values) {
      if (value != null)
        result.add(value);
    }
    return result;
  }

  /**
   * Returns the items of a sub-item specifier's property of the item, read through the specifier's
   * accessor.  A map gives its values, an item per entry ("key" and "value") for the entries
   * iteration type, or one item of its keys for the wildcard type.
   */
  protected RepositoryItem[] getSubItems(Context pContext, RepositoryItem pItem, OutputItemSpecifier pSpecifier) {
    PropertyAccessor accessor = pContext.getAccessorForPropertyPath(getPropertyPathKey(pSpecifier));
    Object value = accessor.getSubItemPropertyValue(pContext, pItem, pSpecifier.getPropertyName());
    if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      if (pSpecifier.getMapIterType() == OutputItemSpecifier.MAP_ITER_TYPE_WILDCARD) {
        return new RepositoryItem[] {
          new AllMapPropertiesPropertyAccessor.MapItem(map, pItem.getRepositoryId(), pSpecifier.getItemDescriptor())
        };
      }
      if (pSpecifier.getMapIterType() == OutputItemSpecifier.MAP_ITER_TYPE_ENTRIES) {
        List<RepositoryItem> entries = new ArrayList<RepositoryItem>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
          Map<String, Object> entryMap = new HashMap<String, Object>();
          entryMap.put(EntryRepositoryItemDescriptor.KEY_PROPERTY_NAME, entry.getKey());
          entryMap.put(EntryRepositoryItemDescriptor.VALUE_PROPERTY_NAME, entry.getValue());
          entries.add(new AllMapPropertiesPropertyAccessor.MapItem(entryMap, String.valueOf(entry.getKey()),
                                                                   pSpecifier.getItemDescriptor()));
        }
        return entries.toArray(EMPTY_ITEM_ARRAY);
      }
    }
    return getArrayFromMultiRepoItems(value);
  }

  /**
   * Returns the items of a value that is an item, a collection, an array or a map of items (its
   * values).  Elements that are no items are left out; null gives an empty array.
   */
  protected RepositoryItem[] getArrayFromMultiRepoItems(Object pItemOrMulti) {
    Object multi = (pItemOrMulti instanceof Map) ? ((Map) pItemOrMulti).values() : pItemOrMulti;
    List<RepositoryItem> result = new ArrayList<RepositoryItem>();
    for (Object value : splitValue(multi, true)) {
      if (value instanceof RepositoryItem)
        result.add((RepositoryItem) value);
    }
    return result.toArray(EMPTY_ITEM_ARRAY);
  }

  /**
   * Deletes the documents of the item for the current iteration: the document at its URL and the
   * variants whose base URL it is.  A URL is deleted once per context.
   */
  protected void deleteDocumentItem(RepositoryItem pItem, Context pContext) throws IndexingException {
    String strBaseURL = addUniqueParamsToURL(pContext.getIndexingOutputConfig().getUriForRepositoryItem(pContext, pItem),
                                             pContext.getIterationUniqueParams());
    if (pContext.hasDeletedDocumentURL(strBaseURL))
      return;
    if (isLoggingDebug())
      logDebug("Deleting document: " + strBaseURL);
    pContext.getDocumentSubmitterSession().deleteDocument(strBaseURL, pContext.getIndexingHashValue());
    pContext.getDocumentSubmitterSession().deleteDocumentByProperty(IndexingConstants.BASE_URL_OUTPUT_PROPERTY_NAME,
                                                                    strBaseURL);
    pContext.addDeletedDocumentURL(strBaseURL);
  }

  /**
   * Appends the parameters to the URL as a query string, e.g. "?locale=en_US&siteId=s1".  Null
   * values are left out.
   */
  protected String addUniqueParamsToURL(String pURL, Map pUniqueParams) {
    if (pUniqueParams == null || pUniqueParams.isEmpty())
      return pURL;
    StringBuilder sb = new StringBuilder(pURL);
    char delim = (pURL.indexOf('?') == -1) ? '?' : '&';
    for (Object obj : pUniqueParams.entrySet()) {
      Map.Entry entry = (Map.Entry) obj;
      if (entry.getValue() == null)
        continue;
      sb.append(delim).append(entry.getKey()).append('=')
        .append(URLEncoder.encode(entry.getValue().toString(), StandardCharsets.UTF_8));
      delim = '&';
    }
    return sb.toString();
  }

  /**
   * Returns true if the item descriptor is the other one or one of its subtypes.
   */
  protected boolean isSubTypeOfItemDesc(RepositoryItemDescriptor pItemDesc, RepositoryItemDescriptor pSuper) {
    return Utils.isSubTypeOfItemDesc(pItemDesc, pSuper);
  }

  /**
   * Returns the map from the property path of each specifier of the configuration to its accessor.
   */
  protected Map createPropertyPathToAccessor(IndexingOutputConfig pOutputConfig) {
    Map result = new HashMap();
    List specifiers = new ArrayList();
    IndexingOutputConfig.getAllOutputItemSpecifiers(specifiers, pOutputConfig.getOutputItemSpecifier());
    for (Object obj : specifiers) {
      OutputItemSpecifier specifier = (OutputItemSpecifier) obj;
      if (specifier.getPropertyAccessor() != null)
        result.put(getPropertyPathKey(specifier), specifier.getPropertyAccessor());
    }
    return result;
  }

  /**
   * The key of a specifier in the map from property path to accessor: its absolute property path, or
   * "." for the root.
   */
  protected String getPropertyPathKey(OutputItemSpecifier pSpecifier) {
    String path = pSpecifier.getAbsolutePropertyPath();
    return (path == null) ? ROOT_PROPERTY_PATH : path;
  }

  //-------------------------------------
  /**
   * The admin page lists the active loads, with a link to cancel each running one.
   */
  protected Servlet createAdminServlet() {
    return new LoaderAdminServlet(this, getNucleus());
  }

}
