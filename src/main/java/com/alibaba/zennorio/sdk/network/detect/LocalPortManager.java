/*
 * Hands out local client port numbers, starting from 55500 or from a value saved in preferences,
 * and tests each candidate by briefly binding a ServerSocket to it. All state is static: the next
 * candidate and a history of ports already handed out, both changed under the history list's lock.
 * saveLastClientPort stores the candidate so a later process resumes from it.
 */
package com.alibaba.zennorio.sdk.network.detect;

import android.util.Log;

import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.service.utils.ContextUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class LocalPortManager {
    private static int mCurClientPort = 55500;
    private static List<Integer> mClientPortHistory = new ArrayList<>();

    public static void removePortHistory(int port) {
        synchronized (mClientPortHistory) {
            mClientPortHistory.remove(Integer.valueOf(port));
        }
    }

    static {
        // Resumes from the candidate stored by saveLastClientPort, falling back to 55500 when
        // nothing is stored.
        mCurClientPort = StorageTools.getPreferenceInt(ContextUtil.getContext(), "lastClientPort", mCurClientPort);
    }

    public static void saveLastClientPort() {
        StorageTools.savePreferenceInt(ContextUtil.getContext(), "lastClientPort", mCurClientPort);
    }

    /**
     * The port that passes the test goes into the history, and the value returned is one above it.
     * Example: with the candidate at 55500 and that port free, 55500 is recorded, 55501 is
     * returned, and the next call starts testing at 55501. At 65534 the +2 check resets the
     * candidate to 55500, and the increment below then makes 55501 the next port tested.
     */
    public static int findClientPort() {
        int result;
        synchronized (mClientPortHistory) {
        while (mCurClientPort < 65535) {
            if (mCurClientPort + 2 > 65535) {
                mCurClientPort = 55500;
            } else {
                ServerSocket finalServerSocket = null;
                try {
                    if (!mClientPortHistory.contains(mCurClientPort)) {
                        finalServerSocket = new ServerSocket(mCurClientPort);
                        boolean free = finalServerSocket.isBound() && !finalServerSocket.isClosed();
                        closeSocket(finalServerSocket);
                        if (free) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("LocalPortManager", "findClientPort: mCurClientPort=" + mCurClientPort, e);
                    closeSocket(finalServerSocket);
                }
            }
            mCurClientPort++;
        }
        mClientPortHistory.add(mCurClientPort);
        result = ++mCurClientPort;
        }
        return result;
    }

    private static void closeSocket(ServerSocket finalServerSocket) {
        if (finalServerSocket != null) {
            try {
                finalServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
