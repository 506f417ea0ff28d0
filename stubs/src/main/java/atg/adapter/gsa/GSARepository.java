// Stand-in for the host platform: the repository the indexing state is kept in; an in-memory
// repository that also names its transaction manager and lock manager.
package atg.adapter.gsa;

import atg.repository.MemoryRepository;
import atg.service.lockmanager.ClientLockManager;

import javax.transaction.TransactionManager;

public class GSARepository extends MemoryRepository
{
  private TransactionManager mTransactionManager;
  private ClientLockManager mLockManager;

  public TransactionManager getTransactionManager()
  {
    return mTransactionManager;
  }

  public void setTransactionManager(TransactionManager pTransactionManager)
  {
    mTransactionManager = pTransactionManager;
  }

  public ClientLockManager getLockManager()
  {
    return mLockManager;
  }

  public void setLockManager(ClientLockManager pLockManager)
  {
    mLockManager = pLockManager;
  }
}
