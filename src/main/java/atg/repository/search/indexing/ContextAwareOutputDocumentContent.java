package atg.repository.search.indexing;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>Document content that knows about the current context
 * and can output intelligently w/ respect to the current context
 */
interface ContextAwareOutputDocumentContent
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/ContextAwareOutputDocumentContent.java#2 $$Change: 651448 $";

  //-------------------------------------
  /**
   * <p>Write out whatever content exists
   */
  public void writeContent
    (Writer pOut,
     Context pContext)
    throws IOException, XMLWriterException;
}
