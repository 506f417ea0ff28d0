package atg.search.adapter.loader;

import atg.search.adapter.content.ContentSourceReference;

/**
 *
 * This is an interface applied to LoaderCommand implementations that have a ContentSource. 
 */
public interface ContentSourcedLoaderCommand extends LoaderCommand {
	/**
	 * Adds a replaceable ContentSourceReference to the content source id that every LoaderCommand
	 * already exposes.
	 */
	public final static String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/adapter/loader/ContentSourcedLoaderCommand.java#2 $$Change: 651448 $";

  /**
   * @return Returns the contentSource.
   */
  public ContentSourceReference getContentSource();

  /**
   * @param pContentSource The contentSource to set.
   */
   public void setContentSource(ContentSourceReference pContentSource);


}
