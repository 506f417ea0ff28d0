package atg.repository.search.indexing;

/**
 * <p>Callbacks around a document submitter session of a load, for
 * components that must synchronize other work with indexing.
 */
public interface IndexingSynchronization
{
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id$";

  /**
   * <p>Called after the session of a load has been started.
   *
   * @param pContext the context of the load
   * @exception IndexingException if the load should not go on
   */
  public void afterSessionStart(Context pContext) throws IndexingException;

  /**
   * <p>Called before the session of a load is ended or canceled.
   *
   * @param pContext the context of the load
   * @exception IndexingException if some problem arose
   */
  public void beforeSessionEnd(Context pContext) throws IndexingException;
}
