// Stand-in for the host platform: the guard of a versioned repository.
package atg.adapter.secure;

public class GenericSecuredMutableVersionContentRepository extends GenericSecuredRepository
{
}
