package atg.repository.search.indexing.submitter;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;

import java.util.LinkedList;
import java.util.List;

/**
 * A DocumentSubmitter implementation that works in-RAM for
 * local testing.
 */
public class RAMDocumentSubmitter extends GenericService implements DocumentSubmitter {

    public static String CLASS_VERSION =
      "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/RAMDocumentSubmitter.java#2 $$Change: 651448 $";
	
      //-------------------------------------
      // property:endedSessions
      private LinkedList mEndedSessions = new LinkedList();

      /**
       * Returns the endedSessions property.
       * @beaninfo
       *   description: A list of sessions that have been ended by this service.
       */
      public List getEndedSessions() {
        // Callers get the live list itself, holding sessions in the order they were ended.
        return mEndedSessions;
      }

      //-------------------------------------
      // property:canceledSessions
      private LinkedList mCanceledSessions = new LinkedList();

      /**
       * Returns the canceledSessions property.
       */
      public List getCanceledSessions() {
        return mCanceledSessions;
      }

      //-------------------------------------
      // DocumentSubmitter implementation
      //-------------------------------------
      /**
       * beginSession
       *
       * Create a new DocumentSubmitterSession
       * @throws IndexingException indexing exception
       */
      public DocumentSubmitterSession beginSession(String pIndexingMode)
        throws IndexingException
      {
        // The submitter keeps no record of begun sessions, only of ended and canceled ones.
        return new RAMDocumentSubmitterSession(pIndexingMode);
      }

      /**
       * Records the session in the endedSessions list.
       */
      public void endSession(DocumentSubmitterSession pSubmitterSession)
        throws IndexingException
      {
        // There is no duplicate check, so a session ended twice is listed twice.
        getEndedSessions().add(pSubmitterSession);
      }

      /**
       * Records the session in the canceledSessions list.
       */
      public void cancelSession(DocumentSubmitterSession pSubmitterSession)
        throws IndexingException
      {
        getCanceledSessions().add(pSubmitterSession);
      }
}
