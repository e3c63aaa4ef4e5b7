/*
 * Holds the status codes, library mask bits and setting values used with the native library, loads
 * that library when the class initializes, and drives its start-up. Initialize serializes on a
 * static lock and keeps two static flags. Until the native initializer has succeeded twice with
 * null paths, each call does only that. After that, each call copies the dictionary assets into
 * the app's files directory and copies the license asset to a temporary file. It then reads the
 * license state, runs the full native initialization and deletes the temporary copy.
 */
package com.zenlabex.jp.neofacegl2;

import android.content.Context;

import com.google.android.gms.ads.w.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NeoFaceGL {

    /**
     * Native calls report 1 for success and 0 for failure. The error codes are negative, while
     * NFGL_CANNOT_FIND_FACE is positive (99).
     */
    public static final int NFGL_SUCCESS     = 1;

    public static final int NFGL_FAILED  = 0;

    public static final int NFGL_MEMORY_ERROR                           = -90000;
    public static final int NFGL_DICTIONARY_ERROR                       = -90001;
    public static final int NFGL_LICENSE_ERROR                          = -90002;

    public static final int NFGL_ARGUMENT_ERROR                         = -10202;
    public static final int NFGL_STATUS_ERROR                           = -10203;
    public static final int NFGL_NOT_INITIALIZE_ERROR                   = -10301;
    public static final int NFGL_ESTIMATEPOSE_ERROR                     = -10308;
    public static final int NFGL_PARAM_ERROR                            = -10307;
    public static final int NFGL_CORE_ERROR                             = -10399;

    public static final int NFGL_FORMAT_ERROR                           = -10101;
    public static final int NFGL_ILLEGAL_DIM                            = -10103;

    public static final int NFGL_CANNOT_FIND_FACE                       = 99;

    /**
     * Single-bit flags that are OR-ed into the mask given to Initialize and Terminate, e.g.
     * NFGL_LIB_FEATURE | NFGL_LIB_VERIFY is 0x18.
     */
    public static final int NFGL_LIB_DETECTION          = 0x00000001;
    public static final int NFGL_LIB_TRACKING           = 0x00000002;
    public static final int NFGL_LIB_ATTRIBUTE          = 0x00000004;
    public static final int NFGL_LIB_FEATURE            = 0x00000008;
    public static final int NFGL_LIB_VERIFY             = 0x00000010;
    public static final int NFGL_LIB_IDENTIFY           = 0x00000020;

    public static final int NFGL_ALGORITHM_L02          = 0x00000002;
    public static final int NFGL_ALGORITHM_L03          = 0x00000003;
    public static final int NFGL_ALGORITHM_L26          = 0x0000001A;
    public static final int NFGL_ALGORITHM_L03L04       = 0x00000022;
    public static final int NFGL_ALGORITHM_L03L04L06    = 0x0000015A;
    @Deprecated
    public static final int NFGL_ALGORITHM_L03L06       = 0x00000024;
    public static final int NFGL_ALGORITHM_LH1          = 0x00000A33;
    @Deprecated
    public static final int NFGL_ALGORITHM_L04          = 0x00000004;
    @Deprecated
    public static final int NFGL_ALGORITHM_L04L05       = 0x0000002D;
    @Deprecated
    public static final int NFGL_ALGORITHM_L04L05L06    = 0x000001C8;
    @Deprecated
    public static final int NFGL_ALGORITHM_L05          = 0x00000005;
    @Deprecated
    public static final int NFGL_ALGORITHM_L06          = 0x00000006;
    @Deprecated
    public static final int NFGL_ALGORITHM_L11          = 0x0000000B;

    public static final int NFGL_FEATURE_COMPATIBILITY_OFF  = 1;
    public static final int NFGL_FEATURE_COMPATIBILITY_ON   = 2;


    public static final int NFGL_LIVENESS_PH1_JUDGING       = 1000;  // Liveness detection phase1 judging
    public static final int NFGL_LIVENESS_PH1_2_JUDGING     = 1001;  // Liveness detection phase1_2 judging
    public static final int NFGL_LIVENESS_PH2_JUDGING       = 1100;  // Liveness detection phase2 judging
    public static final int NFGL_LIVENESS_WARN_TOO_CLOSE    = 1101;  // Liveness detection warning too close
    public static final int NFGL_LIVENESS_WARN_TOO_FAR      = 1102;  // Liveness detection warning too far
    public static final int NFGL_LIVENESS_WARN_TOO_RIGHT    = 1103;  // Liveness detection warning too right
    public static final int NFGL_LIVENESS_WARN_TOO_LEFT     = 1104;  // Liveness detection warning too left
    public static final int NFGL_LIVENESS_WARN_TOO_LOW      = 1105;  // Liveness detection warning too low
    public static final int NFGL_LIVENESS_WARN_TOO_HIGH     = 1106;  // Liveness detection warning too high
    public static final int NFGL_LIVENESS_WARN_MOVING       = 1107;  // Liveness detection warning moving

    public static final int NFGL_DETECTION_RETRY_OFF        = 1;
    public static final int NFGL_DETECTION_RETRY_ON         = 2;
    public static final int NFGL_DETECTION_FAST_DETECT_OFF  = 1;
    public static final int NFGL_DETECTION_FAST_DETECT_ON   = 2;

    public static final int NFGL_CORRECT_MODE_NONE                = 1;
    public static final int NFGL_CORRECT_MODE_QUERY               = 2;
    public static final int NFGL_CORRECT_MODE_NONE_ORIGINAL       = 3;
    public static final int NFGL_CORRECT_MODE_QUERY_ORIGINAL      = 4;

    public static final int NFGL_CHECK_FEATURE_OFF = 1;
    public static final int NFGL_CHECK_FEATURE_ON  = 2;

    /**
     * Initialize's two progress flags, read and written only inside synchronized(lock). Nothing
     * here resets them, Terminate included.
     */
    private static boolean challengeResponseMode  = false;
    private static boolean initialized  = false;
    private static Object  lock         = new Object();
    /**
     * Asset folder copied to a folder of the same name under getFilesDir(); JNIInitialize receives
     * that path with a trailing slash.
     */
    private static final String DICTIONARY_FOLDER   = "dictionary2";
    private static final String DICTIONARY_NAME     = "IntegrateDct.dat";
    private static final String DICTIONARY_NAME2    = "IntegrateDct2.dat";
    private static final String DICTIONARY_NAME2_2  = "IntegrateDct2_2.dat";
    private static final String LICENSE_FILE        = "LicenseGL2.lic";

    static {

        // Runs once when the class initializes. If the library cannot be found,
        // UnsatisfiedLinkError is thrown and the native methods declared here cannot run.
        System.loadLibrary("NeoFaceGL2_1");

    }

    public NeoFaceGL() {

    }

    public String[] GetVersion()
    {
        return JNIGetVersion();
    }

    public int Initialize(Context context, int mask) {
        int ret;

        synchronized (lock){
            // First phase: native initialization with a null dictionary, license and terminal
            // info. Only success advances the flag, so a failed call is repeated on the next
            // Initialize, and every non-success code collapses to NFGL_FAILED (0).
            if(challengeResponseMode == false) {
                ret = JNIInitialize(context, mask, null, null, null, null);
                if(NFGL_SUCCESS == ret) {
                    challengeResponseMode = true;
                    ret = NFGL_SUCCESS;
                }
                else {
                    ret = NFGL_FAILED;
                }
                return ret;
            }
            else if(challengeResponseMode == true && initialized == false) {
                // Second phase, the same null-argument call. Success sets initialized, after which
                // every later call falls through to the full path below.
                ret = JNIInitialize(context, mask, null, null, null, null);
                if(NFGL_SUCCESS == ret) {
                    initialized = true;
                    ret = NFGL_SUCCESS;
                }
                else {
                    ret = NFGL_FAILED;
                }

                return ret;
            }

            /* Expand Dictionary */
            if((mask & (NFGL_LIB_FEATURE | NFGL_LIB_VERIFY | NFGL_LIB_IDENTIFY)) != 0) {
                if(false == expandDictionary(context, NeoFaceGL.DICTIONARY_NAME)){
                    return NFGL_DICTIONARY_ERROR;
                }
            }
            // The attribute bit needs both second dictionaries. If either copy fails, the call
            // returns NFGL_DICTIONARY_ERROR before the license step starts.
            if((mask & NFGL_LIB_ATTRIBUTE) != 0) {
                if(false == expandDictionary(context, NeoFaceGL.DICTIONARY_NAME2)){
                    return NFGL_DICTIONARY_ERROR;
                }
                if(false == expandDictionary(context, NeoFaceGL.DICTIONARY_NAME2_2)){
                    return NFGL_DICTIONARY_ERROR;
                }
            }

            /* Create license file */
            String licenseSrc = getLicenseSrc(context);
            // The destination path is returned whether or not that file exists yet, and native
            // code receives both paths.
            String licenseDst = getLicenseDst(context);
            // Returning here or at the license-state check leaves any temporary license copy in
            // place until getLicenseSrc deletes it at the start of the next attempt.
            if(null == licenseSrc) {
                return NFGL_LICENSE_ERROR;
            }

            String terminalInfo = null;
            // The native license state decides what is sent. 0 gathers terminal info, a negative
            // value is a license error, and a positive value leaves terminalInfo null.
            int licenseState = JNIIsFree(licenseSrc);
            if(0 == licenseState) {
                terminalInfo = getTerminalInfo(context);
            }
            else if(licenseState < 0) {
                return NFGL_LICENSE_ERROR;
            }

            /* Initialize NeoFaceGL2 library */
            ret = JNIInitialize(context, mask, context.getFilesDir() + "/" + NeoFaceGL.DICTIONARY_FOLDER + "/",
                    licenseSrc, licenseDst, terminalInfo);
            // Results between -1000 and 0 are reported as a license error
            if(0 > ret && -1000 < ret) {
                // For example, -5 becomes -90002, while 1, 0, -1000 and -10202 pass through
                // unchanged.
                ret = NFGL_LICENSE_ERROR;
            }

            /* Delete license temporary file */
            deleteTempFile(context);
        }

        return ret;
    }

    public int Terminate(int mask) {
        return JNITerminate(mask);
    }

    /**
     * Returns the magnitude as an int, e.g. -90000 gives 90000. Magnitudes beyond int range keep
     * only their low 32 bits after the cast, so the result can come out negative.
     */
    public static int ABS(long value)
    {
        if(0 > value) {
            return (int)(-1 * value);
        }
        return (int)value;
    }

    private static boolean expandDictionary(Context context, String dictionaryFileName)
    {
        String path = context.getFilesDir() + "/" + NeoFaceGL.DICTIONARY_FOLDER + "/" + dictionaryFileName;
        // An existing file is taken as complete and never copied again, which is why the failure
        // path below deletes partial copies.
        if(true == isFileExists(path)) {
            return true;
        }

        File folder = new File(context.getFilesDir(), NeoFaceGL.DICTIONARY_FOLDER);
        if(false == folder.exists()) {
            // mkdir creates only the dictionary folder itself, under getFilesDir(), and a failure
            // ends the method with false.
            if(false == folder.mkdir()) {
                return false;
            }
        }

        InputStream inst = null;
        OutputStream outst = null;
        try {
            inst = context.getAssets().open(NeoFaceGL.DICTIONARY_FOLDER + "/" + dictionaryFileName);
            outst = new FileOutputStream(context.getFilesDir() + "/" + NeoFaceGL.DICTIONARY_FOLDER + "/" + dictionaryFileName);

            // Copies the asset in 1024-byte chunks until read reports end of stream.
            byte buf[] = new byte[1024];
            int len;
            while((len = inst.read(buf)) > 0) {
                outst.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Deleting the partial file stops the existence check at the top from accepting it
            // next time. This runs before finally closes the output stream.
            new File(path).delete();
            return false;
        } finally {
            if(null != outst) {
                try {
                    outst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(null != inst) {
                try {
                    inst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    private static String getLicenseSrc(Context context) {
        // The license asset is copied fresh on each call to this tmp_ file, replacing any copy
        // left by an earlier attempt. Initialize removes it through deleteTempFile after native
        // initialization.
        String newFile = context.getFilesDir() + "/tmp_" + NeoFaceGL.LICENSE_FILE;
        if(true == isFileExists(newFile)) {
            File f = new File(newFile);
            f.delete();
        }

        String path = context.getFilesDir()  + "";
        InputStream inst = null;
        OutputStream outst = null;
        try {
            inst = context.getAssets().open(NeoFaceGL.LICENSE_FILE);
            outst = new FileOutputStream(newFile);

            byte buf[] = new byte[1024];
            int len;

            while((len = inst.read(buf)) > 0) {
                outst.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Any read or write failure yields null, which Initialize turns into
            // NFGL_LICENSE_ERROR; a partial file stays until the next call.
            return null;
        } finally {
            if(null != outst) {
                try {
                    outst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(null != inst) {
                try {
                    inst.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newFile;
    }
    private static String getLicenseDst(Context context) {
        String path;
        path = context.getFilesDir() + "/" + NeoFaceGL.LICENSE_FILE;
        // Both branches return the same path, so native code receives it whether or not the
        // license file exists.
        if(true == isFileExists(path)){
            return path;
        }else{
            context.getFilesDir();
            return path;
        }
    }

    private static void deleteTempFile(Context context) {
        // Must match the tmp_ path built in getLicenseSrc, or temporary copies are left behind.
        String path = context.getFilesDir() + "/tmp_" + NeoFaceGL.LICENSE_FILE;
        if(true == isFileExists(path)) {
            File f = new File(path);
            f.delete();
        }
    }


    private static String getTerminalInfo(Context context) {
        // Stays null unless the chained call succeeds. NoClassDefFoundError and any Exception,
        // including a null result reaching replace, are swallowed, so JNIInitialize may receive
        // null.
        String terminalInfo = null;
        try {
            String id = a.a(context).a();
            // Hyphens are stripped from the returned string before it becomes the terminal info.
            id = id.replace("-", "");
            terminalInfo = id.replace("-", "");
        } catch (NoClassDefFoundError e) {
            // do nothing.
        } catch (Exception e) {
            // do nothing.
        }
        return terminalInfo;
    }

    private static boolean isFileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    public native String[] JNIGetVersion();

    /**
     * reset_mask carries the NFGL_LIB_* bits. The three path arguments and terminalInfo are all
     * null during the first two Initialize phases.
     */
    public native int JNIInitialize(
            Context context,
            int reset_mask,
            String fname_dat,
            String fname_lic_gl2_src,
            String fname_lic_gl2_dst,
            String terminalInfo
            );

    public native int JNITerminate(int mask);

    /**
     * Returns the license state that Initialize branches on: zero, negative or positive.
     */
    public native int JNIIsFree(String fname_lic);

}
