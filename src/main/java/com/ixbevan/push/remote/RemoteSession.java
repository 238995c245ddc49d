/*
 * Keeps one TCP long connection to the push server in static state shared by every app registered
 * on it. initSession starts a single thread running initLongConnect, which connects to the host
 * and port ServerConfig loads and reads frames until a read fails or a message length is out of
 * range. Message frames are forwarded as broadcasts to the owning app's package and acked, while
 * register and unregister answers update the registrations map. sendRegister, sendUnregister and
 * sendHeartbeat write frames through writeBytes on the shared output stream and start the session
 * instead when no stream is open; a failed write closes the socket, which also ends the read loop.
 */
package com.ixbevan.push.remote;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixbevan.push.PushHelper;
import com.ixbevan.push.util.DeviceInfo;
import com.ixbevan.push.util.PackListUtil;
import com.ixbevan.push.util.PushLog;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteSession
{
  /**
   * The socket and its two streams are set together by initLongConnect and cleared together on
   * teardown; the send methods treat a non-null outputStream as an open link.
   */
  private static Socket socket = null;
  private static DataInputStream inputStream = null;
  private static OutputStream outputStream = null;

  /**
   * Maps the app id string to its ConnectionInfo; the reader thread and the sending threads use it
   * at the same time.
   */
  protected static Map registrations = new ConcurrentHashMap();

  /**
   * Only numbers the debug markers; reset to 0 for each new connection.
   */
  private static int loopCount = 0;

  /**
   * Refreshed after every frame the read loop handles.
   */
  protected static long lastActiveTime = 0L;
  /**
   * Time of the last message, pong or register answer; initLongConnect keeps an open socket only
   * while this is under 15 minutes old.
   */
  private static long lastReceiveTime = 0L;
  /**
   * Start of the last sendRegister attempt that passed the 2000 ms throttle.
   */
  private static long lastRegisterTime = 0L;

  /**
   * Cleared when a ping is sent or the connection is torn down, set again by a pong, message or
   * register answer, so after a ping it tells whether the server has answered since.
   */
  private static boolean connected = true;

  private static Thread thread = null;

  /**
   * Marks every entry unregistered without removing it, so each app must register again on the new
   * connection while its package name stays available for routing messages.
   */
  protected static void resetRegistrations()
  {
    Set entrySet = registrations.entrySet();
    Iterator iterator = entrySet.iterator();
    while (iterator.hasNext()) {
      Map.Entry mapEntry = (Map.Entry)iterator.next();
      ConnectionInfo connInfo = (ConnectionInfo)mapEntry.getValue();
      connInfo.registered = false;
      connInfo.registerTime = "";
    }
  }

  /**
   * Runs on the thread initSession starts and blocks in the read loop for the life of the
   * connection; it returns at once when the current socket is fresh enough.
   */
  protected static void initLongConnect(Context ctx)
  {
    boolean shouldCleanup = false;
    Socket own = null;
    try {
      long now = new Date().getTime();
      // Example: a socket whose last answer came 10 minutes ago is kept and nothing happens; at 15
      // minutes (900000 ms) or more, or with no socket, a new connection is opened.
      if ((socket != null) && (now - lastReceiveTime < 900000L)) {
        PushLog.logDebug("ARemoteSession", "Now not need start socket");
      } else {
        PushLog.logDebug("ARemoteSession", "Start socket: " + ServerConfig.getUserKey() + ":" + ServerConfig.getConnectState() + ", ts: " + PushHelper.getTimestamp());
        resetRegistrations();
        // a stale socket is closed, which ends its read loop; that loop then leaves this socket alone
        if (socket != null) {
          resetConnection();
        }

        InetAddress serverAddress = InetAddress.getByName(ServerConfig.getUserKey());
        socket = own = new Socket();
        socket.connect(new InetSocketAddress(serverAddress, ServerConfig.getConnectState()), 60000);
        // Connect waits up to 60 s; a read that waits an hour with no data throws
        // SocketTimeoutException, which ends the loop through the catch below.
        socket.setSoTimeout(3600000);
        inputStream = new DataInputStream(socket.getInputStream());
        outputStream = socket.getOutputStream();
        PushLog.logDebug("ARemoteSession", "Finish socket: " + ServerConfig.getUserKey() + ":" + ServerConfig.getConnectState() + ", ts: " + PushHelper.getTimestamp());

        loopCount = 0;

        // Closing the socket from another thread makes the blocked readFully throw, and nulling
        // the fields stops the loop at this check.
        while ((socket != null) && (inputStream != null)) {
          byte[] header = new byte[2];
          inputStream.readFully(header);
          // Consumes the 2-byte protocol version without checking it.
          ByteConverter.readShort(header, 0);

          byte[] opCodeBytes = new byte[2];
          inputStream.readFully(opCodeBytes);
          short opCode = ByteConverter.readShort(opCodeBytes, 0);
          if (3 == opCode)
            PushLog.logDebug("ARemoteSession", nextLoopMarker());
          PushLog.logDebug("ARemoteSession", "op: " + MsgConverter.describeOp(opCode));

          if (3 == opCode) {
            connected = true;
            lastReceiveTime = new Date().getTime();

            // A message frame continues with an 8-byte msgId, a 4-byte app id used as a decimal
            // string (bytes 00 00 30 39 give "12345"), a 4-byte body length and the body.
            byte[] msgIdBytes = new byte[8];
            inputStream.readFully(msgIdBytes);
            String msgId = new String(msgIdBytes);
            PushLog.logDebug("ARemoteSession", "msgId: " + msgId);

            byte[] sidBytes = new byte[4];
            inputStream.readFully(sidBytes);
            String sid = ByteConverter.readInt(sidBytes, 0) + "";
            PushLog.logDebug("ARemoteSession", "appId: " + sid);

            byte[] lenBytes = new byte[4];
            inputStream.readFully(lenBytes);
            int pl = ByteConverter.readInt(lenBytes, 0);
            PushLog.logDebug("ARemoteSession", "msgLen: " + pl);

            // Accepts lengths from 1 to 10485760 bytes (10 MiB); anything else ends the loop and
            // the connection, since the rest of the stream can no longer be framed.
            if ((pl <= 0) || (pl > 10485760)) {
              PushLog.logWarning("ARemoteSession", "Invalid msg len");
              break;
            }
            else {
              byte[] bodyBytes = new byte[pl];
              inputStream.readFully(bodyBytes);
              String body = new String(bodyBytes);
              PushLog.logDebug("ARemoteSession", "msg: " + body);
              PushLog.logDebug("ARemoteSession", "----------------");

              // The package comes from this connection's registration first, else from
              // PackListUtil; the ack is written only when a broadcast was sent, so in every other
              // case the server gets no ack.
              ConnectionInfo connInfo = (ConnectionInfo)registrations.get(sid);
              if (connInfo != null) {
                String targetPack = ((ConnectionInfo)registrations.get(sid)).packName;
                if (!TextUtils.isEmpty(targetPack)) {
                  boolean installed = DeviceInfo.isPackInstalled(ctx, targetPack);
                  if (installed) {
                    Intent intent = new Intent();
                    intent.setAction("com.ixbevan.push.action.notify");
                    // Restricts the broadcast to the target package, which AReceiver handles as a
                    // notification.
                    intent.setPackage(targetPack);
                    intent.putExtra("targetPack", targetPack);
                    intent.putExtra("targetAppId", sid);
                    intent.putExtra("payload", body);
                    PushLog.logDebug("ARemoteSession", "Notify packName: " + targetPack);
                    ctx.sendBroadcast(intent);

                    PushLog.logDebug("ARemoteSession", "op: " + MsgConverter.describeOp(4));
                    // The ack carries the first 8 bytes of the msgId string back to the server.
                    byte[] ackBytes = MsgConverter.buildAck(msgId);
                    writeBytes(ackBytes);
                  } else {
                    PushLog.logWarning("ARemoteSession", "The packName " + targetPack + " does not exist!");
                  }
                } else {
                  PushLog.logWarning("ARemoteSession", "The packName of " + sid + " is empty!");
                }
              } else {
                PushLog.logWarning("ARemoteSession", "There's no targetPack of appId " + sid);
                String list_targetPack = PackListUtil.queryPacks(ctx, sid, false);
                if (!TextUtils.isEmpty(list_targetPack)) {
                  boolean installed = DeviceInfo.isPackInstalled(ctx, list_targetPack);
                  if (installed) {
                    Intent intent = new Intent();
                    intent.setAction("com.ixbevan.push.action.notify");
                    intent.setPackage(list_targetPack);
                    intent.putExtra("targetPack", list_targetPack);
                    intent.putExtra("targetAppId", sid);
                    intent.putExtra("payload", body);
                    PushLog.logDebug("ARemoteSession", "Notify appId: " + sid);
                    ctx.sendBroadcast(intent);

                    PushLog.logDebug("ARemoteSession", "op: " + MsgConverter.describeOp(4));
                    byte[] ackBytes = MsgConverter.buildAck(msgId);
                    writeBytes(ackBytes);
                  } else {
                    PushLog.logWarning("ARemoteSession", "The list packName " + list_targetPack + " does not exist!");
                  }
                } else {
                  PushLog.logWarning("ARemoteSession", "The list packName of " + sid + " is empty!");
                }
              }
            }
          } else if (1 == opCode) {
            // A pong only confirms the link is alive and has no body.
            connected = true;
            lastReceiveTime = new Date().getTime();
          } else if (6 == opCode) {
            connected = true;
            lastReceiveTime = new Date().getTime();

            // The answer body is a 2-byte length and two lines in either order; "id:12345\nr:0"
            // gives appId "12345" and result "r:0", and only "r:0" marks the entry registered, any
            // other result or line count leaving it unchanged.
            byte[] lenBytes = new byte[2];
            inputStream.readFully(lenBytes);
            short pl = ByteConverter.readShort(lenBytes, 0);
            PushLog.logDebug("ARemoteSession", "pl: " + pl);
            if (pl > 0) {
              byte[] bodyBytes = new byte[pl];
              inputStream.readFully(bodyBytes);
              String body = new String(bodyBytes);
              PushLog.logDebug("ARemoteSession", "body: " + body);

              String[] params = body.split("\n");
              if (2 == params.length) {
                String idLine = null;
                String resultLine = null;
                if (params[0].startsWith("id:")) {
                  idLine = params[0];
                  resultLine = params[1];
                } else {
                  idLine = params[1];
                  resultLine = params[0];
                }
                String appId = idLine.replace("id:", "");
                PushLog.logDebug("ARemoteSession", "appId: " + appId + ", r: " + resultLine);
                if ("r:0".equals(resultLine)) {
                  ConnectionInfo connInfo = (ConnectionInfo)registrations.get(appId);
                  if (connInfo != null) {
                    PushLog.logDebug("ARemoteSession", "register ok");
                    connInfo.registered = true;
                    connInfo.registerTime = DeviceInfo.currentTime();
                  }
                }
              }
            }
          }
          else if (7 == opCode) {
            // Unlike the register answer, this frame refreshes neither connected nor
            // lastReceiveTime.
            byte[] lenBytes = new byte[2];
            inputStream.readFully(lenBytes);
            short pl = ByteConverter.readShort(lenBytes, 0);
            PushLog.logDebug("ARemoteSession", "pl: " + pl);
            if (pl > 0) {
              byte[] bodyBytes = new byte[pl];
              inputStream.readFully(bodyBytes);
              String body = new String(bodyBytes);
              PushLog.logDebug("ARemoteSession", "body: " + body);

              String[] params = body.split("\n");
              if (2 == params.length) {
                String idLine = null;
                String resultLine = null;
                if (params[0].startsWith("id:")) {
                  idLine = params[0];
                  resultLine = params[1];
                } else {
                  idLine = params[1];
                  resultLine = params[0];
                }
                String appId = idLine.replace("id:", "");
                PushLog.logDebug("ARemoteSession", "appId: " + appId + ", r: " + resultLine);
                if ("r:0".equals(resultLine)) {
                  ConnectionInfo connInfo = (ConnectionInfo)registrations.get(appId);
                  if (connInfo != null) {
                    PushLog.logDebug("ARemoteSession", "unregister ok");
                    connInfo.registered = false;
                    connInfo.registerTime = "";

                    // After removal isRegistered returns false, and later messages for this id are
                    // routed only through the PackListUtil lookup.
                    registrations.remove(appId);
                  }
                }
              }
            }
          }

          lastActiveTime = new Date().getTime();
          PushLog.logDebug("ARemoteSession", "---------");
        }

        // Reached after the length check breaks the loop or another thread nulls the fields; the
        // streams are closed and cleanup is requested.
        socket.close();
        socket = null;
        inputStream.close();
        inputStream = null;
        outputStream.close();
        outputStream = null;
        shouldCleanup = true;
      }
    } catch (Exception e) {
      // Any read, connect or broadcast failure lands here, and every app must register again on
      // the next connection.
      shouldCleanup = true;
      resetRegistrations();
      PushLog.logErrorMessage("ARemoteSession", new StringBuilder(String.valueOf(e.toString())).append(" in initLongConnect! ts: ").append(PushHelper.getTimestamp()).toString());
      PushLog.logException("ARemoteSession", e);
    } catch (Error err) {
      shouldCleanup = true;
      resetRegistrations();
      PushLog.logErrorMessage("ARemoteSession", new StringBuilder(String.valueOf(err.toString())).append(" in initLongConnect! ts: ").append(PushHelper.getTimestamp()).toString());
      PushLog.logError("ARemoteSession", err);
    } finally {
      // Cleanup runs only when no socket is left or it is still the one this call opened, so a
      // connection opened by a newer initLongConnect is not closed, nor connected cleared, by this
      // exit.
      if (shouldCleanup && (socket == null || socket == own)) {
        connected = false;
        try {
          if (socket != null) {
            socket.close();
            socket = null;
          }
        } catch (Exception ignored) {
          PushLog.logException("ARemoteSession", ignored);
        }
        try {
          if (inputStream != null) {
            inputStream.close();
            inputStream = null;
          }
        } catch (Exception ignored) {
          PushLog.logException("ARemoteSession", ignored);
        }
        try {
          if (outputStream != null) {
            outputStream.close();
            outputStream = null;
          }
        } catch (Exception ignored) {
          PushLog.logException("ARemoteSession", ignored);
        }
      }
    }
  }

  /**
   * With no open stream nothing is sent: the session is started and false returned, so the caller
   * has to send again once connected.
   */
  public static boolean sendUnregister(Context ctx, String appId, String userKey)
  {
    boolean result = false;
    try {
      if (outputStream != null) {
        PushLog.logDebug("ARemoteSession", nextLoopMarker());
        PushLog.logDebug("ARemoteSession", "op: " + MsgConverter.describeOp(5));
        byte[] msgBytes = MsgConverter.buildUnregister(appId, userKey);
        result = writeBytes(msgBytes);
      } else {
        initSession(ctx);
      }
    } catch (Exception e) {
      PushLog.logDebug("ARemoteSession", "ts: " + PushHelper.getTimestamp() + ", Exception  in sendUnreg!");
      PushLog.logException("ARemoteSession", e);
    }

    return result;
  }

  /**
   * Calls within 2000 ms of the last accepted attempt return false and do nothing, and an attempt
   * that only starts the session still moves the throttle; e.g. a call at t=0 with no stream
   * starts the session, one at t=1500 ms is skipped, one at t=2100 ms writes if the stream is open
   * by then.
   */
  public static synchronized boolean sendRegister(Context ctx, String appId, String packName, String userKey, String channel)
  {
    boolean result = false;
    try
    {
      long now = new Date().getTime();
      if (now - lastRegisterTime < 2000L) {
        PushLog.logDebug("ARemoteSession", "frequently register...");
      } else {
        lastRegisterTime = now;
        if (outputStream != null) {
          // The entry is created or refreshed before the write and stays unregistered until a
          // register answer with "r:0"; a failed write leaves it in the map unregistered.
          ConnectionInfo connInfo = (ConnectionInfo)registrations.get(appId);
          if (connInfo == null) {
            connInfo = new ConnectionInfo(packName, new Date().getTime(), userKey);
            registrations.put(appId, connInfo);
          } else {
            connInfo.lastActiveTime = new Date().getTime();
            connInfo.registered = false;
          }
          PushLog.logDebug("ARemoteSession", nextLoopMarker());
          PushLog.logDebug("ARemoteSession", "op: " + MsgConverter.describeOp(2));
          byte[] msgBytes = MsgConverter.buildRegister(userKey, appId, channel);
          result = writeBytes(msgBytes);
        } else {
          initSession(ctx);
        }
      }
    } catch (Exception e) {
      PushLog.logDebug("ARemoteSession", "ts: " + PushHelper.getTimestamp() + ", Exception  in sendRegister!");
      PushLog.logException("ARemoteSession", e);
    }

    return result;
  }

  /**
   * Needs a registered entry for appId; only the app owning this process, or a startup ping,
   * writes a ping, while other packages sharing the connection return true without writing
   * anything.
   */
  public static boolean sendHeartbeat(Context ctx, String appId, String packName, String userKey, boolean startupPing)
  {
    boolean result = false;
    try {
      if (outputStream != null) {
        ConnectionInfo connInfo = (ConnectionInfo)registrations.get(appId);
        if ((connInfo != null) && (connInfo.registered)) {
          connInfo.lastActiveTime = new Date().getTime();
          if ((packName.equals(ctx.getPackageName())) || (startupPing)) {
            PushLog.logDebug("ARemoteSession", nextLoopMarker());
            PushLog.logDebug("ARemoteSession", "op: " + MsgConverter.describeOp(0) + " appId: " + appId);
            if (startupPing) {
              PushLog.logDebug("ARemoteSession", "type: startup ping");
            }
            // Cleared before the ping so a later pong is what sets it back to true.
            connected = false;
            byte[] msgBytes = MsgConverter.buildPing();
            result = writeBytes(msgBytes);
          } else {
            PushLog.logDebug("ARemoteSession", "op: multiplex heartbeat of " + packName + " appId: " + appId);
            result = true;
          }
          if (!result)
            PushLog.logDebug("ARemoteSession", "res: " + result);
        }
        else {
          PushLog.logWarning("ARemoteSession", "appId " + appId + " not register befefore ping");
        }
      } else {
        initSession(ctx);
      }
    } catch (Exception e) {
      PushLog.logDebug("ARemoteSession", "ts: " + PushHelper.getTimestamp() + ", Exception  in sendHeartbeat!");
      PushLog.logException("ARemoteSession", e);
    }

    return result;
  }

  /**
   * synchronized so frames from concurrent senders are written whole, one after another; returns
   * true only after write and flush succeed.
   */
  public static synchronized boolean writeBytes(byte[] msgBytes) {
    boolean result = false;
    try {
      try {
        outputStream.write(msgBytes);
        outputStream.flush();
        result = true;
        return result;
      }
      catch (Exception e) {
        // A null outputStream throws NullPointerException here, so the result is false.
        PushLog.logException("ARemoteSession", e);
      }
      catch (Error err) {
        PushLog.logError("ARemoteSession", err);
      }
      return result;
    }
    finally
    {
      // the connection is only torn down when the write failed
      if (!result) {
        try {
          if (socket != null) {
            socket.close();
            socket = null;
          }
        } catch (Exception ignored) {
          PushLog.logException("ARemoteSession", ignored);
        }
        try {
          if (inputStream != null) {
            inputStream.close();
            inputStream = null;
          }
        } catch (Exception ignored) {
          PushLog.logException("ARemoteSession", ignored);
        }
        try {
          if (outputStream != null) {
            outputStream.close();
            outputStream = null;
          }
        } catch (Exception ignored) {
          PushLog.logException("ARemoteSession", ignored);
        }
      }
    }
  }

  /**
   * Reflects the last ping or answer as described for the connected field, not whether a socket is
   * open.
   */
  public static boolean isConnected() {
    return connected;
  }

  public static boolean isReady(Context ctx) {
    // True when the network is up or a stream is already open.
    boolean ready = (PushHelper.isNetworkAvailable(ctx)) || (outputStream != null);
    return ready;
  }

  /**
   * Closing the socket makes the reader thread's blocked read throw, ending initLongConnect's
   * loop.
   */
  public static void resetConnection() {
    try {
      PushLog.logWarning("ARemoteSession", "Reset the connect...");
      if (socket != null) {
        socket.close();
        socket = null;
      }
      if (inputStream != null) {
        inputStream.close();
        inputStream = null;
      }
      if (outputStream != null) {
        outputStream.close();
        outputStream = null;
      }
    } catch (Exception e) {
      PushLog.logException("ARemoteSession", e);
    }
  }

  private static String nextLoopMarker() {
    loopCount += 1;
    return "\n*********loopNum: " + loopCount + "*********";
  }

  /** Runs the long connection (initLongConnect's read loop) on its own thread, one at a time. */
  public static synchronized void initSession(final Context ctx) {
    // While the reader thread is still alive further calls do nothing, so at most one connection
    // runs through this method.
    if (thread != null && thread.isAlive()) {
      return;
    }
    // Settings are reloaded for each new session, so a changed host or port takes effect on the
    // next connect.
    ServerConfig.load(ctx);
    thread = new Thread() {
      public void run() {
        initLongConnect(ctx.getApplicationContext());
      }
    };
    thread.start();
  }

  public static boolean isRegistered(String appId) {
    ConnectionInfo info = (ConnectionInfo) registrations.get(appId);
    // Unknown app ids read as not registered.
    return info != null && info.registered;
  }
}
