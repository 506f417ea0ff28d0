package atg.repository.search.indexing;

/**
 * A subclass of IndexingException, so a handler for IndexingException also catches it. Catch this
 * type first to treat it separately.
 */
public class DocSubmitterBusyIndexingException extends IndexingException
{
   //-------------------------------------
  /** Class version string          */
  public static String CLASS_VERSION =
	"$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/DocSubmitterBusyIndexingException.java#2 $$Change: 651448 $";

  public
  DocSubmitterBusyIndexingException(String pMessage)
  {
    super(pMessage);
  } // end of constructor

  public
  DocSubmitterBusyIndexingException(Throwable pCause)
  {
    super(pCause);
  } // end of constructor

  public
  DocSubmitterBusyIndexingException(String pMessage, Throwable pCause)
  {
    super(pMessage, pCause);
  } // end of constructor

} // end of class DocSubmitterBusyIndexingException
