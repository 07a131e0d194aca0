/*
 * Loads the engine's native libraries, either by name from the app's library path or from .so
 * files found anywhere under a given directory, and hands out one shared VideoEngine instance.
 * Both bulk loaders share the static isLibsLoaded flag under the class lock, so after either
 * succeeds later calls return without loading again. loadLibrary loads a single file by absolute
 * path and never sets the flag.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEngine {

    private final static String TAG = "VideoEngine";

    private static VideoEngine s_Inst = null;

    /**
     * Shared by both loadLibraries methods and read and written only under the class lock.
     */
    private static boolean isLibsLoaded = false;

    public static VideoEngine getInst() {
        synchronized (VideoEngine.class) {
            if (s_Inst == null) {
                s_Inst = new VideoEngine();
            }

            return s_Inst;
        }
    }

    public static boolean isCompatibleDevice() {
        // Compatibility is decided only by CpuInfo's NEON check; nothing else about the device is
        // tested.
        return CpuInfo.getInstance().isSupportNEON();
    }

    public static void loadLibraries() {
        synchronized (VideoEngine.class) {
            if (!isLibsLoaded) {
                // The platform resolves each name to lib<name>.so in the app's native library
                // path; if one load throws, the error propagates to the caller and the libraries
                // loaded before it stay loaded.
                System.loadLibrary("j576d9");
                System.loadLibrary("kdbe8b");
                System.loadLibrary("f42997");
                System.loadLibrary("o7e58f");
                System.loadLibrary("ta0");
                System.loadLibrary("sdc47");
                System.loadLibrary("bae");
                System.loadLibrary("ce29ae");
                System.loadLibrary("n822fc");
                System.loadLibrary("qe6a5e");
                System.loadLibrary("p8c1c2");
                System.loadLibrary("rcca55");
                System.loadLibrary("lb6fdb");
                System.loadLibrary("wc13f3");
                System.loadLibrary("u2c2c1");
                System.loadLibrary("v336a");
                System.loadLibrary("x6d6cc");
                System.loadLibrary("y96b06");
                System.loadLibrary("C85305");
                System.loadLibrary("ze6059");
                // Set only after every load succeeds, so a failed load is tried again.
                isLibsLoaded = true;
            }
        }
    }

    /**
     * Walks the tree depth-first and maps each plain file's name to its absolute path; when two
     * files share a name the one visited later overwrites the earlier after a log line. listFiles
     * returns null for an unreadable directory, which simply contributes nothing.
     */
    private static void getFilePath(Map<String, String> map, File baseDirectory) {
        File[] files = baseDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                if (map.containsKey(file.getName()))
                    SDKToolkit.INKELOGE(TAG, String.format("%s have the same name in different directory.", file.getName()));
                map.put(file.getName(), file.getAbsolutePath());
            }
            else if (file.isDirectory()) {
                getFilePath(map, file);
            }
        }
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static boolean loadLibrary(String libPath) {
        synchronized (VideoEngine.class) {
            SDKToolkit.INKELOGE("ljc", "loadLibrary libPath=" + libPath);
            if (!TextUtils.isEmpty(libPath)) {
                File lib = new File(libPath);
                if (lib.isFile() && lib.exists()) {
                    try {
                        System.load(libPath);
                        return true;
                    } catch (Throwable e) {
                        SDKToolkit.INKELOGE("ljc", "load library fail e:" + e.toString());
                    }
                } else {
                    SDKToolkit.INKELOGE("ljc", "libFile not exists or is not a file.");
                }
            } else {
                SDKToolkit.INKELOGE("ljc", "libPath is null!");
            }
        }
        return false;
    }

    /**
     * Needs all 14 named libraries to be present and loadable; the first missing or failing one
     * ends the call with false and leaves the ones before it loaded.
     */
    public static boolean loadLibraries(Context context, String directoryPath) {
        synchronized (VideoEngine.class) {
            if (isLibsLoaded) {
                return true;
            }

            File baseDirectory = new File(directoryPath);
            // A path that exists and is not a file is treated as a directory from here on.
            if (baseDirectory.isFile() || !baseDirectory.exists()) {
                SDKToolkit.INKELOGE(TAG, "directoryPath not exists or is a file.");
                return false;
            }

            Map<String, String> map = new HashMap<>();
            getFilePath(map, baseDirectory);
            // An empty map means no regular file exists anywhere under the directory.
            if (map.size() == 0) {
                SDKToolkit.INKELOGE(TAG, "map is null.");
                return false;
            }
            // Load order matters: dependencies come before the libraries that use them.
            List<String> libs = new ArrayList<String>() {{
                add("libc++_shared.so");
                add("libsoundtouch.so");
                add("libCommonSDKModule.so");
                add("libyuv.so");
                add("libcache.so");
                add("libfdk-aac.so");
                add("libijkffmpeg.so");
                add("libKronos.so");
                add("libNetworkLinkPreference.so");
                add("libopenh264.so");
                add("libzegoliveroom.so");
                add("libijksdl.so");
                add("libijkplayer.so");
                add("libMediaSdk.so");
            }};
            for (String lib : libs) {
                if (map.containsKey(lib)) {
                    try {
                        // Loading by absolute path means the directory does not need to be on the
                        // app's library path.
                        System.load(map.get(lib));
                    } catch (Throwable e) {
                        SDKToolkit.INKELOGE(TAG, String.format("load %s failed.", lib));
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    SDKToolkit.INKELOGE(TAG, String.format("%s not exists.", lib));
                    return false;
                }
            }
            // Reached only after every library in the list loaded, so a failed attempt is retried
            // in full on the next call.
            isLibsLoaded = true;
        }
        return true;
    }
}
