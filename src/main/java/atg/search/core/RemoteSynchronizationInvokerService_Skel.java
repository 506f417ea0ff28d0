/*
 * Server-side RMI skeleton for RemoteSynchronizationInvokerService. dispatch turns the method
 * number, or for a negative number the method hash, into an index into operations. It then reads
 * that method's arguments from the call's input stream in declared order, releases the stream,
 * invokes the service and writes any return value to the result stream. Argument types and order
 * here must match what the caller writes exactly, or unmarshalling fails or values land in the
 * wrong parameters.
 */
package atg.search.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Map;
import java.util.Set;

public final class RemoteSynchronizationInvokerService_Skel
  implements Skeleton
{
  /**
   * The array index is the method number: 0 is executeBasicSynchronization, 1 is
   * executeIndexingJobsFor and 2 is executeSynchronizationBySyncTaskDefId. The switch cases below
   * rely on this order.
   */
  private static final Operation[] operations = { new Operation(
      "java.lang.String executeBasicSynchronization(java.lang.String, java.lang.String, java.lang.String, java.lang.String[])"), 
      new Operation("void executeIndexingJobsFor(java.lang.String, java.lang.String, java.util.Map, java.util.Set, java.util.Set, java.util.Set)"),
      new Operation("java.lang.String executeSynchronizationBySyncTaskDefId(java.lang.String)")
     };
  private static final long interfaceHash = -6425115895591102174L;

  public void dispatch(Remote pRemote, RemoteCall pCall, int pMethod, long pHsh)
    throws Exception
  {
  // a negative method number means the method is identified by its hash
  if (pMethod < 0)
    {
      // Each of the three constants selects one method number; any other hash is rejected before
      // any argument is read.
      if (pHsh == -5427081347056575915L)
        pMethod = 0;
      else if (pHsh == 1172019216023804761L)
    	  pMethod = 1;
	  else if(pHsh==4795054901846901448L)
		  pMethod=2;
      else
        throw new UnmarshalException("invalid method hash");
    }
    else {
      // With an explicit method number, the call is accepted only if the caller's interface hash
      // equals this fixed value.
      if (pHsh != -6425115895591102174L) {
        throw new SkeletonMismatchException("interface hash mismatch");
      }
    }RemoteSynchronizationInvokerService server = (RemoteSynchronizationInvokerService)pRemote;
    // Argument slots are shared across cases; each case fills only the ones its method takes.
    String plist1;
    String plist2;
    String plist3;
    String[] plist4;
    Map plist5;
    Set<String> plist6;
    Set<String> plist7;
    Set<String> plist8;
    String result;
    ObjectInput input;
    ObjectOutput output;
    switch (pMethod)
    {
    case 0:
      try
      {
        input = pCall.getInputStream();
        plist1 = (String)input.readObject();
        plist2 = (String)input.readObject();
        plist3 = (String)input.readObject();
        plist4 =(String[])input.readObject();
      } catch (IOException e) {
        throw new UnmarshalException("error unmarshalling arguments", e); } catch (ClassNotFoundException e) {
        throw new UnmarshalException("error unmarshalling arguments", e);
      }
      finally
      {
        // The input stream is released in finally whether reading succeeds or not, and always
        // before the service method runs.
        pCall.releaseInputStream();
      }
      // Exceptions thrown by the service, such as SearchAdminException, propagate out of dispatch
      // unchanged; only stream failures are wrapped.
      result = server.executeBasicSynchronization(plist1, plist2, plist3, plist4);
      try
      {
    	// Passing true to getResultStream marks a normal return before the String result is
    	// written.
    	output = pCall.getResultStream(true);
        output.writeObject(result);
      }
      catch (IOException e)
      {
        throw new MarshalException("error marshalling return", e);
      }
      break;
    // Case 2 is listed before case 1, but switch matches by value, so the order of the cases has
    // no effect.
    case 2:
    try {
  	  input = pCall.getInputStream();
         plist1 = (String)input.readObject();
       } catch (IOException e) {
         throw new UnmarshalException("error unmarshalling arguments", e); } catch (ClassNotFoundException e) {
         throw new UnmarshalException("error unmarshalling arguments", e);
       }
       finally
       {
         pCall.releaseInputStream();
       }
      result = server.executeSynchronizationBySyncTaskDefId(plist1);
       try
       {
    	output = pCall.getResultStream(true);
         output.writeObject(result);
       }
       catch (IOException e)
       {
         throw new MarshalException("error marshalling return", e);
       }
       break;
    case 1:
    	try {
      	  input = pCall.getInputStream();
             plist1 = (String)input.readObject();
             plist2 = (String)input.readObject();
             plist5 = (Map)input.readObject();
             // The three Sets are read in the order bulk, incremental, ancillary, matching the
             // parameter order of executeIndexingJobsFor.
             plist6 = (Set)input.readObject();

             plist7 = (Set)input.readObject();

             plist8 = (Set)input.readObject(); 
           } catch (IOException e) {
             throw new UnmarshalException("error unmarshalling arguments", e); } 
           catch (ClassNotFoundException e) {
             throw new UnmarshalException("error unmarshalling arguments", e);
           }
           finally
           {
             pCall.releaseInputStream();
           }
           server.executeIndexingJobsFor(plist1, plist2, plist5, plist6, plist7, plist8);
    	

           try	
           {
        	   // A void method still opens the result stream to signal success, but writes nothing
        	   // to it.
        	   pCall.getResultStream(true);
             // Without this return, control would fall through into the default case and throw.
             return;
           }
           catch (IOException e)
           {
             throw new MarshalException("error marshalling return", e);
           }
    	
    default:
      // Any method number outside 0 to 2, including one given directly by the caller, is rejected
      // here.
      throw new UnmarshalException("invalid method number");
    }
  }

  public Operation[] getOperations()
  {
    // Returns a copy, so callers cannot reorder the shared operations array that the method
    // numbers index.
    return (Operation[])operations.clone();
  }
}
