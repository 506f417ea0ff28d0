/*
 * Callback with prepare, commit and rollback steps, each able to signal failure through
 * SearchAdminException; this interface enforces no order among them.
 */
package atg.search.core;

import atg.search.SearchAdminException;

public abstract interface SynchronizationCallback
{
  public static final String CLASS_VERSION = "$Id: //product/DAF/version/10.0.3/Search/Index/src/classes/atg/search/core/SynchronizationCallback.java#2 $$Change: 651448 $";

  public abstract void prepare()
    throws SearchAdminException;

  public abstract void rollback()
    throws SearchAdminException;

  public abstract void commit()
    throws SearchAdminException;
}
