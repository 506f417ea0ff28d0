package atg.repository.search.indexing.submitter;

import atg.nucleus.logging.ApplicationLogging;
import atg.repository.search.indexing.Context;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;
import atg.servlet.pagecompile.PageProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

/**
 * A DocumentSubmitterSession that writes all documents that are submitted to a file on the disk, each document gets its
 * own file.
 * 
 */
public class FileDocumentSubmitterSession
  implements DocumentSubmitterSession
{


  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/FileDocumentSubmitterSession.java#2 $$Change: 651448 $";

  FileDocumentSubmitter mSubmitter;

  /**
   * By default we write a utf-8 character set.
   */
  String mCharacterSet = "UTF-8";

  /**
   * The name must be a charset the JVM supports. Otherwise OutputStreamWriter throws
   * UnsupportedEncodingException, an IOException, and every document fails with IndexingException.
   */
  public void setCharacterSet(String pCharacterSet) {
    mCharacterSet = pCharacterSet;
  }

  public String getCharacterSet() {
    return mCharacterSet;
  }

  /**
   * Naming settings are not cached; each getter reads the submitter at the moment of use.
   */
  public File getBaseDirectory() {
    return mSubmitter.getBaseDirectory();
  }

  public String getFilePrefix() {
    return mSubmitter.getFilePrefix();
  }

  public String getFileSuffix() {
    return mSubmitter.getFileSuffix();
  }

  public boolean isNameByRepositoryId() {
    return mSubmitter.isNameByRepositoryId();
  }

  public boolean isNameByUrl() {
    return mSubmitter.isNameByUrl();
  }
  
  public boolean isOverwriteExistingFiles() {
    return mSubmitter.isOverwriteExistingFiles();
  }

  /**
   * The submitter session increments this number for every numbered file it writes.
   */
  int mCount;

  protected ApplicationLogging mLogging;

  /**
   * Constructor
   */
  public FileDocumentSubmitterSession(FileDocumentSubmitter pSubmitter, ApplicationLogging pLogging) {
    // Neither argument may be null. mSubmitter is read for every setting and mLogging for every
    // debug check.
    mSubmitter = pSubmitter;
    mLogging = pLogging;
  }

  /**
   * Submit a document to the indexing engine.
   * 
   * @param pContext
   *          special context object for this indexing session
   * @param pContent
   *          the content of the document
   * @throws IndexingException
   *           if the document file could not be written
   */
  public void submitDocument(Context pContext, String pContent) throws IndexingException {
    if (isLoggingDebug())
      logDebug("Submitting document " + pContext.getCurrentURL());
    String strBaseName;
    // Naming precedence is repository id, then URL, then the counter. Both id and URL are passed
    // through PageProcessor.toJavaName before use.
    if (isNameByRepositoryId()) {
      strBaseName = PageProcessor.toJavaName(pContext.getDocumentRepositoryId());
    } else if (isNameByUrl()) {
      strBaseName = PageProcessor.toJavaName(pContext.getCurrentURL());
    } else {
      // The post-increment makes the first numbered file "0". For example, with an empty prefix
      // the files are "0.xhtml" then "1.xhtml". The counter is shared with refinement config
      // files, so numbers can skip.
      strBaseName = Integer.toString(mCount++);
    }
    
    String strName =  getFilePrefix() + strBaseName +getFileSuffix();
    File fileOut = new File(getBaseDirectory(), strName);
    int count=0;
    // For id or URL names the base name is kept and an index is added. For example, if "abc.xhtml"
    // exists the next try is "abc_0.xhtml", then "abc_1.xhtml". Numbered names instead advance
    // mCount itself, so later documents continue past the skipped numbers.
    while (!isOverwriteExistingFiles() && fileOut.exists()) {
      if (isNameByRepositoryId() || isNameByUrl()) {
        strName = getFilePrefix() + strBaseName+"_" +count++ + getFileSuffix();
      } else {
        strName = getFilePrefix() +mCount++ + getFileSuffix();
      }
      fileOut = new File(getBaseDirectory(), strName);
    }
    
    
    OutputStream ostream = null;
    try {
      // When overwriting is allowed and the file exists, FileOutputStream truncates it before
      // writing.
      ostream = new FileOutputStream(fileOut);
      Writer writeOut;
      writeOut = new OutputStreamWriter(ostream, getCharacterSet());
      writeOut.write(pContent);
      // Closing the writer flushes its buffered, encoded characters. Closing only ostream would
      // not flush them, and content would be lost.
      writeOut.close();
    } catch (IOException e) {
      throw new IndexingException("Problem writing repository item id: " + pContext.getDocumentRepositoryId(), e);
    } finally {
      // This close covers the case where the writer was never created, such as an unsupported
      // charset. A repeated close after writeOut.close has no effect on a FileOutputStream.
      if (ostream != null) {
        try {
          ostream.close();
        } catch (IOException e) {
          throw new IndexingException("Problem writing repository item id: " + pContext.getDocumentRepositoryId(), e);
        }
      }
    }
  }

  /**
   * Delete a single document from the indexing engine. This must be allocated from Context.getCurrentURL or
   * Hierarchy.getChildURL. Not implemented here, the call is only reported.
   * 
   * @param pDocumentURL
   * @param pIndexingHashString
   *          this can be a blank string or any other user defined data that can be parsed from the url and used to
   *          determine when the document is deleted.
   */
  public void deleteDocument(String pDocumentURL, String pIndexingHashString) throws IndexingException {
    if (isLoggingDebug())
      logDebug("Deleting document: " + pDocumentURL + ", indexingHashString: " + pIndexingHashString);
    // The message goes to standard out whatever the logging setting, and no file is removed.
    System.out.println("FileDocumentSubmitter.deleteDocument " + pDocumentURL + " not implemented");
  }

  /**
   * Delete a series of documents from the indexing engine that match a given property to a given value. Not
   * implemented here, the call is only reported.
   * 
   * @param pPropertyName
   * @param pValue
   */
  public void deleteDocumentByProperty(String pPropertyName, String pValue) throws IndexingException {
    if (isLoggingDebug())
      logDebug("Deleting document by property " + pPropertyName + "=" + pValue);
    System.out.println("FileDocumentSubmitter.deleteDocumentByProperty " + pPropertyName + "=" + pValue+ " not implemented");
  }

  /**
   * Delete a series of documents from the indexing engine that match all the properties of a given map to their
   * corresponding values. Not implemented here, the call is only reported.
   * 
   * @param pMapOfPropertyValues
   *          map of strings to strings mapping property name to property value. All properties in this map must
   *          currently match for this document to be deleted.
   */
  public void deleteDocumentByProperties(Map pMapOfPropertyValues) throws IndexingException {
    if (isLoggingDebug())
      logDebug("Deleting document by properties " + pMapOfPropertyValues);
    System.out.println("FileDocumentSubmitter.deleteDocumentByProperties " + pMapOfPropertyValues+ " not implemented");
  }

  public boolean isLoggingDebug() {
    return mLogging.isLoggingDebug();
  }

  public void logDebug(String pMessage) {
    mLogging.logDebug(pMessage);
  }

  @Override
  public void submitRefinementConfig(String pRefinementXML) throws IndexingException {
    if (isLoggingDebug())
      logDebug("Submitting refinedment config " + pRefinementXML);
    // The name uses the shared counter and ignores prefix, suffix and the overwrite setting. For
    // example, with mCount at 3 the name is "refinementConfig3.xml", and an existing file of that
    // name is overwritten.
    File fileOut = new File(getBaseDirectory(), "refinementConfig" + mCount++ + ".xml");
    OutputStream ostream = null;
    try {
      ostream = new FileOutputStream(fileOut);
      Writer writeOut;
      writeOut = new OutputStreamWriter(ostream, getCharacterSet());
      writeOut.write(pRefinementXML);
      writeOut.close();
    } catch (IOException e) {
      throw new IndexingException("Problem writing file " + fileOut, e);
    } finally {
      if (ostream != null) {
        try {
          ostream.close();
        } catch (IOException e) {
          throw new IndexingException("Problem writing file " + fileOut, e);
        }
      }
    }
  }

  @Override
  public void deleteRefinementConfig(String pName) throws IndexingException {
    if (isLoggingDebug())
      logDebug("Delete refinement config " + pName);
    System.out.println("FileDocumentSubmitter.deleteRefinementConfig " + pName + " not implemented");
  }
}
