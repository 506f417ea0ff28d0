// Stand-in for the host platform: a repository that guards another one; reads pass through to
// the wrapped repository.
package atg.adapter.secure;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;

/**
 * Every read goes straight to the wrapped repository with no access check in this stub, unlike the
 * platform's secured repository, which checks access rights first.
 */
public class GenericSecuredRepository extends GenericService implements Repository
{
  private Repository mWrappedRepository;

  public Repository getWrappedRepository()
  {
    return mWrappedRepository;
  }

  public String getRepositoryName()
  {
    return mWrappedRepository.getRepositoryName();
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException
  {
    return mWrappedRepository.getItemDescriptor(pName);
  }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException
  {
    return mWrappedRepository.getItem(pId, pDescriptorName);
  }

  public RepositoryView getView(String pDescriptorName) throws RepositoryException
  {
    return mWrappedRepository.getView(pDescriptorName);
  }
}
