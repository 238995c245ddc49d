/*
 * Declares the calls a client can make on a push service through Android's Binder interface, so
 * any of them may run in another process and fail with RemoteException; it defines no
 * implementation or required call order.
 */
package com.ixbevan.push.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Extending IInterface obliges implementations to supply asBinder(), the Binder object behind this
 * interface.
 */
public abstract interface RemoteService extends IInterface
{
  public abstract boolean register(String paramString1, String paramString2, String paramString3, String paramString4)
    throws RemoteException;

  public abstract boolean unregister(String paramString)
    throws RemoteException;

  /**
   * The meaning of the three strings and the flag is set by the implementing service.
   */
  public abstract boolean heartbeat(String paramString1, String paramString2, String paramString3, boolean paramBoolean)
    throws RemoteException;

  public abstract boolean isAlive()
    throws RemoteException;

  public abstract boolean isConnected()
    throws RemoteException;

  public abstract boolean isRegistered()
    throws RemoteException;

  public abstract String getStatus()
    throws RemoteException;

  public abstract String getDeviceId()
    throws RemoteException;

  public abstract String getTokenFor(String paramString)
    throws RemoteException;

  public abstract String getAppList()
    throws RemoteException;

  public abstract String getChannel()
    throws RemoteException;

  public abstract String getVersion()
    throws RemoteException;
}
