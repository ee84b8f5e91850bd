/*
 * Extracts a zip archive into a directory and reports the outcome through a callback; also deletes
 * single files. unZipFolder streams entries one at a time and rejects names that could leave the
 * target directory. It creates folders and files as needed and copies each file's bytes. Errors
 * are collected into one flag and message, so the callback receives a single onSuccess or onFail.
 */
package com.alibaba.zennorio.sdk.utils;

import com.alibaba.zennorio.base.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static final String TAG = "FileUtils";
    /**
     * Errors during extraction are caught, so the outcome reaches the caller through the callback,
     * and with a null callback nothing reports whether extraction worked. The callback runs before
     * the streams are closed.
     */
    public static void unZipFolder(String zipFileString, String outPutDir, UnZipCallBack unzipCallback) throws Exception {
        boolean hasFail = false;
        String errorMsg = "";
        ZipInputStream inZip = null;
        FileOutputStream out = null;
        try {
            inZip = new ZipInputStream(new FileInputStream(zipFileString));
            ZipEntry zipEntry;
            String szName = "";

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // A name with "..", a backslash or "%" ends extraction here. The finally block
                // still runs and reports onFail.
                if (szName.contains("..") || szName.contains("\\")) {
                    hasFail = true;
                    errorMsg = "invalid entry name: " + szName;
                    return;
                }
                if (szName.contains("%")) {
                    hasFail = true;
                    errorMsg = "invalid entry name: " + szName;
                    return;
                }
                if (zipEntry.isDirectory()) {
                    // get the folder name
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPutDir + File.separator + szName);
                    folder.mkdirs();
                } else {
                    LogUtil.e(TAG, outPutDir + File.separator + szName);
                    File file = new File(outPutDir + File.separator + szName);
                    // Missing parent folders are created first, so files inside folders that have
                    // no directory entry of their own can still be written.
                    if (!file.exists()) {
                        LogUtil.e(TAG, "Create the file:" + outPutDir + File.separator +
                                szName);
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // a write error is recorded and the next entry is still extracted
                    try {
                        // 获取文件的输出流
                        out = new FileOutputStream(file);

                        // 读取（字节）字节到缓冲区
                        int len = -1;
                        // Each read returns data only for the current entry and gives -1 at its
                        // end, so one entry's bytes never spill into the next file.
                        byte[] buffer = new byte[1024];
                        // 开始读取
                        while ((len = inZip.read(buffer)) != -1) {
                            // 将字节写入到输出流 中
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        hasFail = true;
                        errorMsg = e.getMessage();
                        LogUtil.e(TAG, "unzip Error:" + e.toString());
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasFail = true;
            errorMsg = e.getMessage();
            LogUtil.e(TAG, "unzip Error:" + e.toString());
        } finally {
            if (unzipCallback != null) {
                // errorMsg holds the most recent failure recorded; a later write error replaces an
                // earlier message.
                if (hasFail) {
                    unzipCallback.onFail(errorMsg);
                } else {
                    unzipCallback.onSuccess();
                }
            }
            // 关闭流
            if (inZip!= null) {
                try {
                    inZip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes only an existing plain file and leaves directories alone. A failed delete or an
     * exception is not reported to the caller.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface UnZipCallBack {
        void onSuccess();

        void onFail(String errorMsg);
    }
}
