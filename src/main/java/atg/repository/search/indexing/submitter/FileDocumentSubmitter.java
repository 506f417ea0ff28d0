package atg.repository.search.indexing.submitter;

import atg.nucleus.GenericService;
import atg.repository.search.indexing.DocumentSubmitter;
import atg.repository.search.indexing.DocumentSubmitterSession;
import atg.repository.search.indexing.IndexingException;

import java.io.File;

/**
 * 
 * This is an implementation of DocumentSubmitter meant for debugging purposes, it writes each document out to a file on
 * disk on the fly as each document is indexed.
 * 
 */
public class FileDocumentSubmitter
  extends GenericService
  implements DocumentSubmitter
{

  public static String CLASS_VERSION =
    "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/repository/search/indexing/submitter/FileDocumentSubmitter.java#2 $$Change: 651448 $";

  /** 
   * This is the base directory in the file system where we will write files.  
   * 
   * By default all files will be named by incrementing numbers.
   */
  File mBaseDirectory;
  
  /**
   * Document and refinement files are written directly into this directory. It must exist when a
   * session begins.
   */
  public void setBaseDirectory(File pBaseDirectory) {
    mBaseDirectory = pBaseDirectory;
  }

  public File getBaseDirectory() {
    return mBaseDirectory;
  }

  /**
   * This becomes the file suffix for *ALL* files.
   * 
   * The default is ".xhtml"
   */
  String mFileSuffix =".xhtml";

  /**
   * The suffix is appended to every document file name, including collision retries, but not to
   * refinement config files. Null would be concatenated as "null".
   */
  public void setFileSuffix(String pFileSuffix) {
    mFileSuffix = pFileSuffix;
  }

  public String getFileSuffix() {
    return mFileSuffix;
  }

  /** 
   * This becomes the file prefix for *ALL* files, the default is the empty.
   */
  
  String mFilePrefix ="";

  /**
   * The prefix is prepended to document file names only, and it also applies to collision retries.
   */
  public void setFilePrefix(String pFilePrefix) {
    mFilePrefix = pFilePrefix;
  }

  public String getFilePrefix() {
    return mFilePrefix;
  }

  /** 
   * If true then all files will be named byt their repository id instead of by a simple (nondeterministic) number.
   * 
   * The default is false.
   */
  boolean mNameByRepositoryId;

  /**
   * When both naming flags are true, the repository id wins because the session checks it first.
   */
  public void setNameByRepositoryId(boolean pNameByRepositoryId) {
    mNameByRepositoryId = pNameByRepositoryId;
  }

  public boolean isNameByRepositoryId() {
    return mNameByRepositoryId;
  }

  /**
   * If true then all files will be named by their URL as opposed to their repository id or a simple (nondterministic)
   * number.
   * 
   * The default is false.
   */
  boolean mNameByUrl;

 
  public void setNameByUrl(boolean pNameByUrl) {
    mNameByUrl = pNameByUrl;
  }

  public boolean isNameByUrl() {
    return mNameByUrl;
  }

  /**
   * If true then we will allow to overwrite an exsting file. Otherwise we will append a number to the file name.
   * 
   * The default is false.
   */
  boolean mOverwriteExistingFiles;

  /**
   * When false, an existing name is retried with "_0", "_1" and so on for id or URL names, or with
   * the next counter value for numbered names. Refinement config files ignore this setting.
   */
  public void setOverwriteExistingFiles(boolean pOverwriteExistingFiles) {
    mOverwriteExistingFiles = pOverwriteExistingFiles;
  }

  public boolean isOverwriteExistingFiles() {
    return mOverwriteExistingFiles;
  }

  /**
   * Constructor
   */
  public FileDocumentSubmitter() {
    super();
  }

  /**
   * Starts a new session for indexing documents.
   * 
   * @param pIndexingMode
   *          The type of job we are doing: "Full" or "Incremental"
   * @throws IndexingException
   *           if the base directory is not set or does not exist
   */
  @Override
  public DocumentSubmitterSession beginSession(String pIndexingMode) throws IndexingException {
    // Both directory checks run before a session exists, so a bad setting fails the job at begin
    // rather than at the first document. The directory is never created here.
    if (getBaseDirectory() == null) {
      throw new IndexingException("baseDirectory not set.");
    }
    if (!getBaseDirectory().exists()) {
      throw new IndexingException("baseDirectory '" + getBaseDirectory() + "' does not exist.");
    }
    if (isLoggingDebug()) {
      logDebug("beginning session in mode " + pIndexingMode);
    }
    // The submitter is passed twice: as the source of naming settings and as the logger. The
    // session reads the settings live, so changes during a session affect later files.
    return new FileDocumentSubmitterSession(this, this);
  }

  /**
   * Ends an indexing session.
   * 
   * @param pSubmitterSession
   *          A session object previously returned by beginSession()
   */
  @Override
  public void endSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
    // There is nothing to flush at the end, because every file is closed right after it is
    // written.
    if (isLoggingDebug()) {
      logDebug("Ending session: " + pSubmitterSession);
    }
  }

  /**
   * Cancels an indexing session.
   * 
   * @param pSubmitterSession
   *          A session object previously returned by beginSession()
   */
  @Override
  public void cancelSession(DocumentSubmitterSession pSubmitterSession) throws IndexingException {
    if (isLoggingDebug()) {
      logDebug("Canceling session: " + pSubmitterSession);
    }
  }
}
