/*
 * Forwards each RemoteCustomizationInvoker call from a client to a remote object through RMI,
 * turning the arguments into a request and the reply into the declared return type. When the class
 * loads, its static initializer checks whether RemoteRef offers the reflective invoke(Remote,
 * Method, Object[], long). If it does, the initializer looks up a Method for each of the twelve
 * interface methods and sets useNewInvoke. Each method then either hands its Method and an
 * argument array to that invoke, or opens a RemoteCall by index into the operations table, writes
 * the arguments, reads the result and releases the call. Both paths share one exception policy:
 * runtime, remote and declared exceptions pass through, and any other checked exception is wrapped
 * in UnexpectedException.
 */
package atg.search.adapter.customization;

import atg.search.adapter.exception.AdapterException;
import atg.search.adapter.exception.CustomizationItemNotFoundException;
import atg.search.adapter.loader.AcquireSessionStatus;

import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.List;

/**
 * Client-side proxy whose calls all go through the RemoteRef held in the inherited ref field;
 * callers use it through the interface as if it were a local object.
 */
public final class RemoteCustomizationInvokerService_Stub extends RemoteStub implements RemoteCustomizationInvoker, Remote {
    /**
     * Signature table for the call-based path, where the position of an entry is the operation
     * number a method passes to newCall; for example, getDisplayName(String) uses 5 and the
     * three-argument getDisplayName uses 6. Inserting, removing or reordering an entry shifts
     * every later number, so those calls would name the wrong operation.
     */
    private static final Operation[] operations = {
            new Operation("atg.search.adapter.loader.AcquireSessionStatus acquireCustomizations(java.lang.String, java.lang.String, java.lang.String, java.lang.String, atg.search.adapter.customization.CustomizationType)"),
            new Operation("java.util.List enumerateAutoApplyCustomizationItemsByTypeAndProject(atg.search.adapter.customization.CustomizationType, java.lang.String, java.lang.String)"),
            new Operation("java.util.List enumerateCustomizationItems(java.lang.String)"),
            new Operation("java.util.List enumerateCustomizationItemsByType(atg.search.adapter.customization.CustomizationType, java.lang.String)"),
            new Operation("atg.search.adapter.customization.CustomizationType getCustomizationType(java.lang.String, java.lang.String, atg.search.adapter.customization.CustomizationType)"),
            new Operation("java.lang.String getDisplayName(java.lang.String)"),
            new Operation("java.lang.String getDisplayName(java.lang.String, java.lang.String, atg.search.adapter.customization.CustomizationType)"),
            new Operation("java.lang.String getId(java.lang.String, java.lang.String, atg.search.adapter.customization.CustomizationType)"),
            new Operation("java.util.Collection getSupportedCustomizationTypes(java.lang.String)"),
            new Operation("long getTimestamp(java.lang.String, java.lang.String, atg.search.adapter.customization.CustomizationType)"),
            new Operation("boolean hasCustomizationItem(atg.search.adapter.customization.CustomizationType, java.lang.String, java.lang.String)"),
            new Operation("boolean isAutoApplyAll(java.lang.String)")
    };

    /**
     * Passed as the hash argument of every newCall on the call-based path; the reflective path
     * does not use it and sends a separate per-method hash instead.
     */
    private static final long interfaceHash = 6287189694726550512L;

    /**
     * Fixes the version of the stub's serialized form, since the stub is Serializable through
     * RemoteObject; a stream written with a different value fails to deserialize.
     */
    private static final long serialVersionUID = 2;

    /**
     * Written only by the static initializer and read by every method to pick its path. It starts
     * false and ends true only if RemoteRef has the reflective invoke and all twelve Method
     * lookups succeed, because a failed lookup lands in the catch that resets it.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the interface methods, filled only on the reflective path and left
     * null otherwise; getDisplayNameMethod and getDisplayNameByTypeMethod both name getDisplayName
     * and differ only in their parameter lists.
     */
    private static Method acquireCustomizationsMethod;
    private static Method enumerateAutoApplyCustomizationItemsByTypeAndProjectMethod;
    private static Method enumerateCustomizationItemsMethod;
    private static Method enumerateCustomizationItemsByTypeMethod;
    private static Method getCustomizationTypeMethod;
    private static Method getDisplayNameMethod;
    private static Method getDisplayNameByTypeMethod;
    private static Method getIdMethod;
    private static Method getSupportedCustomizationTypesMethod;
    private static Method getTimestampMethod;
    private static Method hasCustomizationItemMethod;
    private static Method isAutoApplyAllMethod;

    /**
     * Passes no RemoteRef to the superclass; every remote method below calls through ref, so this
     * form works only once a reference is in place.
     */
    public RemoteCustomizationInvokerService_Stub() {}

    /**
     * Binds the stub to the given reference, which every method below uses for both the reflective
     * and the call-based path.
     */
    public RemoteCustomizationInvokerService_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Sends all five arguments and returns the server's AcquireSessionStatus; of all the methods
     * here, only this one also lets AdapterException pass through unchanged, besides
     * CustomizationItemNotFoundException.
     */
    public AcquireSessionStatus acquireCustomizations(String serviceRmiLocation, String acquireSessionId, String nucleusPath, String customizationItemId, CustomizationType customizationType) throws AdapterException, CustomizationItemNotFoundException, RemoteException {
        try {
            // Decided once per class load, so every call in one JVM takes the same path.
            if (useNewInvoke) {
                // Arguments go into the array in parameter order; the long literal is the hash
                // RemoteRef.invoke takes to identify the method, a different value for each
                // method.
                Object result = ref.invoke(this, acquireCustomizationsMethod, new Object[]{serviceRmiLocation, acquireSessionId, nucleusPath, customizationItemId, customizationType}, 8794058689614465679L);
                // A reply of another type fails here with ClassCastException, which the
                // RuntimeException clause rethrows unchanged.
                return (AcquireSessionStatus) result;
            } else {
                // Operation 0 is the acquireCustomizations entry of the operations table.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    // Writes follow the parameter order, so reordering them changes which value
                    // arrives in which argument slot.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(serviceRmiLocation);
                    out.writeObject(acquireSessionId);
                    out.writeObject(nucleusPath);
                    out.writeObject(customizationItemId);
                    out.writeObject(customizationType);
                } catch (java.io.IOException ex) {
                    // MarshalException is a RemoteException, so it leaves through the
                    // RemoteException clause below rather than being wrapped.
                    throw new MarshalException("error marshalling arguments", ex);
                }
                // Sends the call; per RemoteRef, an exception reported by the server is rethrown
                // from here, so declared exceptions surface at this point and reach the matching
                // clause below.
                ref.invoke(call);

                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Exactly one object is read as the return value.
                    Object result = in.readObject();
                    return (AcquireSessionStatus) result;
                } catch (java.io.IOException ex) {
                    // Read failures and return classes that cannot be found locally both become
                    // UnmarshalException, again a RemoteException.
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    // Releases the call after the reply has been read, whether the read succeeded
                    // or failed.
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (AdapterException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Resolves a class by name for the static initializer and turns ClassNotFoundException into
     * NoClassDefFoundError; because that is an Error and the initializer catches only
     * NoSuchMethodException, a missing class makes class initialization fail instead of falling
     * back to the call-based path.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Caches for loadClass results, used only by the static initializer: each is loaded on first
     * use inside a null-check expression and then reused, so stringClass is resolved once even
     * though most lookups name it several times.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class invokerClass;
    static Class stringClass;
    static Class customizationTypeClass;

    /**
     * Sends the type, projectId and nucleusPath and casts the reply to List;
     * CustomizationItemNotFoundException passes through, while AdapterException has no clause here
     * and so would be wrapped.
     */
    public List enumerateAutoApplyCustomizationItemsByTypeAndProject(CustomizationType customizationType, String projectId, String nucleusPath) throws CustomizationItemNotFoundException, RemoteException {
        try {
            if (useNewInvoke) {
                // The argument array puts the type first, matching the parameter list of
                // enumerateAutoApplyCustomizationItemsByTypeAndProjectMethod.
                Object result = ref.invoke(this, enumerateAutoApplyCustomizationItemsByTypeAndProjectMethod, new Object[]{customizationType, projectId, nucleusPath}, 1042324081770334827L);
                return (List) result;
            } else {
                // Operation 1 is this method's entry in the table.
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The type is written first here, unlike getId and similar methods, because
                    // each method writes its own parameter order.
                    out.writeObject(customizationType);
                    out.writeObject(projectId);
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    // The list is returned as deserialized from the reply, with no element type
                    // check.
                    return (List) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Declares only RemoteException, so a checked exception of any other type that reaches this
     * stub is wrapped in UnexpectedException.
     */
    public List enumerateCustomizationItems(String nucleusPath) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, enumerateCustomizationItemsMethod, new Object[]{nucleusPath}, 1371968354930923067L);
                return (List) result;
            } else {
                // Operation 2, the single-argument enumerateCustomizationItems entry.
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);

                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    // A null reply casts without error and is returned as null.
                    return (List) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Two-argument listing filtered by type; like enumerateCustomizationItems, it lets no checked
     * exception other than RemoteException pass through unwrapped.
     */
    public List enumerateCustomizationItemsByType(CustomizationType customizationType, String nucleusPath) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, enumerateCustomizationItemsByTypeMethod, new Object[]{customizationType, nucleusPath}, 1790525161489737454L);
                return (List) result;
            } else {
                // Operation 3, the entry directly after the single-argument listing.
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The type goes first and nucleusPath second, as in the parameter list.
                    out.writeObject(customizationType);
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return (List) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Sends a type as the third argument and receives a CustomizationType back;
     * CustomizationItemNotFoundException passes through unchanged.
     */
    public CustomizationType getCustomizationType(String nucleusPath, String customizationItemId, CustomizationType customizationType) throws CustomizationItemNotFoundException, RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, getCustomizationTypeMethod, new Object[]{nucleusPath, customizationItemId, customizationType}, -2705339228320804777L);
                return (CustomizationType) result;
            } else {
                // Operation 4 is getCustomizationType in the table.
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Order is nucleusPath, customizationItemId, type, the same as getId,
                    // getTimestamp and the three-argument getDisplayName.
                    out.writeObject(nucleusPath);
                    out.writeObject(customizationItemId);
                    out.writeObject(customizationType);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return (CustomizationType) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Single-argument overload of getDisplayName; it is told apart from the three-argument
     * overload by its own Method handle on one path and its own operation number on the other.
     */
    public String getDisplayName(String nucleusPath) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Uses getDisplayNameMethod, the handle looked up with a single String parameter.
                Object result = ref.invoke(this, getDisplayNameMethod, new Object[]{nucleusPath}, -6497189592444643330L);
                return (String) result;
            } else {
                // Operation 5 is the single-argument getDisplayName signature.
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return (String) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Three-argument overload that also lets CustomizationItemNotFoundException through.
     */
    public String getDisplayName(String nucleusPath, String customizationItemId, CustomizationType customizationType) throws CustomizationItemNotFoundException, RemoteException {
        try {
            if (useNewInvoke) {
                // Uses getDisplayNameByTypeMethod; passing the single-argument handle here would
                // send the wrong signature for a three-element argument array.
                Object result = ref.invoke(this, getDisplayNameByTypeMethod, new Object[]{nucleusPath, customizationItemId, customizationType}, 6266613753742561685L);
                return (String) result;
            } else {
                // Operation 6, the entry right after the single-argument overload.
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                    out.writeObject(customizationItemId);
                    out.writeObject(customizationType);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return (String) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the id the server reports for the item as a String;
     * CustomizationItemNotFoundException passes through.
     */
    public String getId(String nucleusPath, String customizationItemId, CustomizationType customizationType) throws CustomizationItemNotFoundException, RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, getIdMethod, new Object[]{nucleusPath, customizationItemId, customizationType}, -6876101443587235864L);
                return (String) result;
            } else {
                // Operation 7 is getId in the table.
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                    out.writeObject(customizationItemId);
                    out.writeObject(customizationType);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return (String) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns the server's collection of supported types, cast to the raw Collection type without
     * checking the elements.
     */
    public Collection getSupportedCustomizationTypes(String nucleusPath) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, getSupportedCustomizationTypesMethod, new Object[]{nucleusPath}, 7291927813066362037L);
                // Cast to Collection rather than List, matching the declared return type.
                return (Collection) result;
            } else {
                // Operation 8 is getSupportedCustomizationTypes.
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);

                try {
                    java.io.ObjectInput in = call.getInputStream();
                    Object result = in.readObject();
                    return (Collection) result;
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (java.lang.ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns a primitive long, so the two paths read the result differently.
     */
    public long getTimestamp(String nucleusPath, String customizationItemId, CustomizationType customizationType) throws CustomizationItemNotFoundException, RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, getTimestampMethod, new Object[]{nucleusPath, customizationItemId, customizationType}, 4774719291318566751L);
                // The reflective invoke hands back the long boxed as Long, which is unboxed here.
                return ((Long) result).longValue();
            } else {
                // Operation 9 is getTimestamp.
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                    out.writeObject(customizationItemId);
                    out.writeObject(customizationType);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // The call-based path reads a raw long from the stream instead of an object,
                    // so no class has to be resolved and only IOException needs handling.
                    return in.readLong();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Returns a primitive boolean; CustomizationItemNotFoundException passes through unchanged.
     */
    public boolean hasCustomizationItem(CustomizationType customizationType, String customizationItemId, String nucleusPath) throws CustomizationItemNotFoundException, RemoteException {
        try {
            if (useNewInvoke) {
                // The reflective result arrives as a Boolean and is unboxed.
                Object result = ref.invoke(this, hasCustomizationItemMethod, new Object[]{customizationType, customizationItemId, nucleusPath}, 3799996545266659174L);
                return ((Boolean) result).booleanValue();
            } else {
                // Operation 10 is hasCustomizationItem.
                RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // This operation sends the type first, then customizationItemId and nucleusPath,
                    // following its own parameter list. getId and getTimestamp put the type last, so
                    // the order here must not be copied from them.
                    out.writeObject(customizationType);
                    out.writeObject(customizationItemId);
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);

                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Reads a raw boolean, matching the primitive return, so only IOException can
                    // occur while reading.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (CustomizationItemNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Single-argument boolean query; it declares only RemoteException, so any other checked
     * exception is wrapped.
     */
    public boolean isAutoApplyAll(String nucleusPath) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, isAutoApplyAllMethod, new Object[]{nucleusPath}, -952101592385123675L);
                return ((Boolean) result).booleanValue();
            } else {
                // Operation 11, the last entry of the table.
                RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nucleusPath);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // Reads a raw boolean rather than an object, as hasCustomizationItem does.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // Prefer the reflective RemoteRef.invoke when it exists; otherwise fall back to the call-based protocol.
    static {
        // The first lookup only probes for the four-argument RemoteRef.invoke and discards the
        // result; NoSuchMethodException here skips every lookup below.
        try {
            (remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[]{(remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"))), (methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"))), (objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"))), Long.TYPE});
            // Set before the interface lookups, so a failed lookup below must, and does, reset it
            // in the catch; otherwise methods would use a null handle.
            useNewInvoke = true;
            // Each lookup gives getMethod the exact parameter classes in declaration order, so a
            // signature change in the interface makes the lookup fail and sends every method to
            // the call-based path.
            acquireCustomizationsMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("acquireCustomizations", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType")))});
            enumerateAutoApplyCustomizationItemsByTypeAndProjectMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("enumerateAutoApplyCustomizationItemsByTypeAndProject", new Class[]{(customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            enumerateCustomizationItemsMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("enumerateCustomizationItems", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            enumerateCustomizationItemsByTypeMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("enumerateCustomizationItemsByType", new Class[]{(customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            getCustomizationTypeMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("getCustomizationType", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType")))});
            getDisplayNameMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("getDisplayName", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            getDisplayNameByTypeMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("getDisplayName", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType")))});
            getIdMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("getId", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType")))});
            getSupportedCustomizationTypesMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("getSupportedCustomizationTypes", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            getTimestampMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("getTimestamp", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType")))});
            hasCustomizationItemMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("hasCustomizationItem", new Class[]{(customizationTypeClass != null ? customizationTypeClass : (customizationTypeClass = loadClass("atg.search.adapter.customization.CustomizationType"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            isAutoApplyAllMethod = (invokerClass != null ? invokerClass : (invokerClass = loadClass("atg.search.adapter.customization.RemoteCustomizationInvoker"))).getMethod("isAutoApplyAll", new Class[]{(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
        } catch (NoSuchMethodException ex) {
            // Reached either when RemoteRef lacks the reflective invoke or when one interface
            // lookup fails; handles already assigned stay set but are not used.
            useNewInvoke = false;
        }
    }
}
