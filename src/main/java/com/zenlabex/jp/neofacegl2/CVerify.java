/*
 * Wraps a native verification object behind a long handle, which the constructors create and close
 * releases. Each Verify overload takes a query and a template in one of three forms: a byte array,
 * a CFaceInfo handle, or a long id such as AddFeature returns. Each overload checks the handle and
 * the arguments, then calls the matching native method, which writes the score into a one-element
 * array. A zero handle, as left by close, makes every Verify, feature and parameter method return
 * NFGL_MEMORY_ERROR without calling native code.
 */
package com.zenlabex.jp.neofacegl2;

public class CVerify implements AutoCloseable {
    /**
     * Zero means no native object: close sets it, and every method tests it before a native call.
     * The copy constructor of another instance reads it directly.
     */
    public long handle = 0;

    public CVerify() throws NeoFaceGLException {
        // One-element array used as an out parameter: the native constructor stores its status in
        // errCode[0] and returns the handle.
        int [] errCode = new int[1];
        handle = JNIConstructor(errCode);
        // Any status other than NFGL_SUCCESS (1) is thrown with its code, so the caller never
        // receives an instance from a failed native construction.
        if (NeoFaceGL.NFGL_SUCCESS != errCode[0])
        {
            throw new NeoFaceGLException(errCode[0]);
        }
        return;
    }
    /* CVerify(CVerify &) */
    public CVerify(CVerify verify) throws NeoFaceGLException
    {
        int [] errCode = new int[1];
        // Hands the source instance's handle to native code and keeps the handle it returns. A
        // null argument throws NullPointerException before any native call, and a closed source
        // passes 0.
        handle = JNICopyConstructor(errCode, verify.handle);
        if (NeoFaceGL.NFGL_SUCCESS != errCode[0])
        {
            throw new NeoFaceGLException(errCode[0]);
        }
        return;
    }

    // CVerify::Verify
    public float Verify(byte [] query, byte [] templates)
    {
        // Result used when the handle is 0: the error code -90000 becomes -90000.0f, because
        // scores and error codes share one float return.
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            // The arguments are checked only after the handle, so a closed instance given null
            // arrays returns NFGL_MEMORY_ERROR, not NFGL_ARGUMENT_ERROR (-10202). The
            // non-short-circuit | evaluates both tests, which has no side effect here.
            if((null == query) | (null == templates)) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerify(query, templates, scoreRef, handle);
            // On success the score is read from scoreRef[0]. Otherwise the native status itself
            // becomes the result, e.g. NFGL_PARAM_ERROR comes back as -10307.0f.
            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(CFaceInfo queryFaceInfo, CFaceInfo templateFaceInfo )
    {
        // Passes -1 for both face numbers, the same default the single-face-number overloads use.
        return Verify(queryFaceInfo, templateFaceInfo, -1, -1);
    }

    // CVerify::Verify
    public float Verify(CFaceInfo queryFaceInfo, CFaceInfo templateFaceInfo, int queryFaceNo, int templateFaceNo )
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            if((null == queryFaceInfo) | (null == templateFaceInfo)) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            // Both CFaceInfo objects reach native code only through their handle fields, and the
            // face numbers pass through unchanged.
            int result = JNIVerifyHS(queryFaceInfo.handle, templateFaceInfo.handle, scoreRef, queryFaceNo, templateFaceNo, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(byte [] query, CFaceInfo templateFaceInfo )
    {
        // Defaults the template face number to -1.
        return Verify(query, templateFaceInfo,-1);
    }

    // CVerify::Verify
    public float Verify(byte [] query, CFaceInfo templateFaceInfo, int templateFaceNo )
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            if((null == query) | (null == templateFaceInfo)) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerifyHT(query, templateFaceInfo.handle, scoreRef, templateFaceNo, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(CFaceInfo queryFaceInfo, byte [] templates)
    {
        // Defaults the query face number to -1.
        return Verify(queryFaceInfo, templates, -1);
    }

    // CVerify::Verify
    public float Verify(CFaceInfo queryFaceInfo, byte [] templates, int queryFaceNo)
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            if((null == queryFaceInfo) | (null == templates)) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerifyHQ(queryFaceInfo.handle, templates, scoreRef, queryFaceNo, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(long queryFeatureId, long templateFeatureId)
    {
        // No argument check is needed here because long ids cannot be null; only the instance
        // handle is tested.
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            float [] scoreRef = new float[1];
            int result = JNIVerifyQhdlThdl(queryFeatureId, templateFeatureId, scoreRef, handle);
            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(byte [] query, long templateFeatureId)
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            // Only the array is checked; the template id goes to native code as given.
            if(null == query) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerifyQaryThdl(query, templateFeatureId, scoreRef, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(long queryFeatureId, byte [] templates)
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            // Only the array is checked; the query id goes to native code as given.
            if(null == templates) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerifyQhdlTary(queryFeatureId, templates, scoreRef, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(long queryFeatureId, CFaceInfo templateFaceInfo )
    {
        // Defaults the template face number to -1.
        return Verify(queryFeatureId,templateFaceInfo,-1);
    }

    // CVerify::Verify
    public float Verify(long queryFeatureId, CFaceInfo templateFaceInfo, int templateFaceNo )
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            // Only the CFaceInfo is checked; the query id goes to native code as given.
            if(null == templateFaceInfo) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerifyQhdlTobj(queryFeatureId, templateFaceInfo.handle, scoreRef, templateFaceNo, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::Verify
    public float Verify(CFaceInfo queryFaceInfo, long templateFeatureId)
    {
        // Defaults the query face number to -1.
        return Verify(queryFaceInfo, templateFeatureId,-1);
    }

    // CVerify::Verify
    public float Verify(CFaceInfo queryFaceInfo, long templateFeatureId, int queryFaceNo)
    {
        float score = NeoFaceGL.NFGL_MEMORY_ERROR;

        if (0 != handle)
        {
            // Only the CFaceInfo is checked; the template id goes to native code as given.
            if(null == queryFaceInfo) {
                return NeoFaceGL.NFGL_ARGUMENT_ERROR;
            }

            float [] scoreRef = new float[1];
            int result = JNIVerifyQobjThdl(queryFaceInfo.handle, templateFeatureId, scoreRef, queryFaceNo, handle);

            if(NeoFaceGL.NFGL_SUCCESS == result) {
                score = scoreRef[0];
            } else {
                score = result;
            }
        }
        return score;
    }

    // CVerify::AddFeature
    public long AddFeature(byte [] feature)
    {
        if (0 != handle)
        {
            // Returns the native result as is, with no null check on the array. On a closed
            // instance the error code -90000 comes back widened to long through the same return.
            return JNIAddFeature(feature, handle);
        }else {
            return NeoFaceGL.NFGL_MEMORY_ERROR;
        }
    }

    // CVerify::DeleteFeature
    public int DeleteFeature(long queryFeatureId)
    {
        if (0 != handle)
        {
            // The native delete returns nothing, so NFGL_SUCCESS is reported whenever the handle
            // is non-zero, whatever happened in native code.
            JNIDeleteFeature(queryFeatureId, handle);
            return NeoFaceGL.NFGL_SUCCESS;
        }else {
            return NeoFaceGL.NFGL_MEMORY_ERROR;
        }
    }

    // CVerify::ResetFeature
    public int ResetFeature()
    {
        if (0 != handle)
        {
            // As with DeleteFeature, success is reported whenever the handle is non-zero, because
            // the native call returns nothing.
            JNIResetFeature(handle);
            return NeoFaceGL.NFGL_SUCCESS;
        }else {
            return NeoFaceGL.NFGL_MEMORY_ERROR;
        }
    }

    // CVerify::SetParamCheckFeature
    public int SetParamCheckFeature(int checkFeature)
    {
        if (0 != handle)
        {
            // The status comes straight from native code. NeoFaceGL defines NFGL_CHECK_FEATURE_OFF
            // (1) and NFGL_CHECK_FEATURE_ON (2) as the values for this setting.
            return JNISetParamCheckFeature(checkFeature, this.handle);
        }else {
            return NeoFaceGL.NFGL_MEMORY_ERROR;
        }
    }

    // CVerify::SetParamLog
    public int SetParamLog(int logLevel, String logFolderPath, String logFileName)
    {
        if (0 != handle)
        {
            // The level and both strings go to native code unchecked, and null strings are passed
            // through.
            return JNISetParamLog(logLevel, logFolderPath, logFileName, this.handle);
        }else {
            return NeoFaceGL.NFGL_MEMORY_ERROR;
        }
    }

    // CVerify::SetParamScoreType
    public int SetParamScoreType(int scoreType)
    {
        if (0 != handle)
        {
            // The status comes straight from native code, with no range check on scoreType.
            return JNISetParamScoreType(scoreType, this.handle);
        }else {
            return NeoFaceGL.NFGL_MEMORY_ERROR;
        }
    }

    @Override
    public void close() throws Exception {
        // Destroys the native object at most once: handle is zeroed afterwards, so a second close,
        // or try-with-resources after a manual close, skips the native call.
        if(0 != handle)
        {
            JNIDestructor(this.handle);
        }
        handle = 0;
        return;
    }

    /**
     * Returns the new handle and writes the status into errCode[0], so the array must have at
     * least one element.
     */
    public native long JNIConstructor(int [] errCode);

    public native void JNIDestructor(long handle);

    /* CVerify(CVerify &) */
    public native long JNICopyConstructor(int [] errCode, long handle);

    /**
     * Each verify variant returns a status code and, on NFGL_SUCCESS, writes the score into
     * outScore[0]. The instance handle is always the last argument.
     */
    public native int JNIVerify(
            byte [] inQueryTmpl,
            byte [] inTemplateTmpl,
            float [] outScore,
            long handle
            );

    public native int JNIVerifyHS(
            long inQueryFaceInfoHdl,
            long inTemplateFaceInfoHdl,
            float [] outScore,
            int inQueryFaceNo,
            int inTemplateFaceNo,
            long handle
            );

    public native int JNIVerifyHT(
            byte [] inQueryTmpl,
            long inTemplateFaceInfoHdl,
            float [] outScore,
            int inTemplateFaceNo,
            long handle
            );

    public native int JNIVerifyHQ(
            long inQueryFaceInfoHdl,
            byte [] inTemplateTmpl,
            float [] outScore,
            int inQueryFaceNo,
            long handle
            );

    public native int JNIVerifyQhdlThdl(
            long inQueryFeatureId,
            long inTemplateFeatureId,
            float [] outScore,
            long handle
            );

    public native int JNIVerifyQaryThdl(
            byte [] inQueryTmpl,
            long inTemplateFeatureId,
            float [] outScore,
            long handle
            );

    public native int JNIVerifyQhdlTary(
            long inQueryFeatureId,
            byte [] inTemplateTmpl,
            float [] outScore,
            long handle
            );

    public native int JNIVerifyQhdlTobj(
            long inQueryFeatureId,
            long inTemplateFaceInfoHdl,
            float [] outScore,
            int inTemplateFaceNo,
            long handle
            );

    public native int JNIVerifyQobjThdl(
            long inQueryFaceInfoHdl,
            long inTemplateFeatureId,
            float [] outScore,
            int inQueryFaceNo,
            long handle
            );

    /**
     * Returns a long that callers receive unchanged from AddFeature.
     */
    public native long JNIAddFeature(
            byte [] inImg,
            long handle
            );

    public native void JNIDeleteFeature(
            long inQueryFeatureId,
            long handle
            );

    public native void JNIResetFeature(long handle);

    public native int JNISetParamCheckFeature(
            int inCheckFeature,
            long handle
            );

    public native int JNISetParamLog(
            int inLogLevel,
            String inLogFolderName,
            String inLogFileName,
            long handle
            );

    public native int JNISetParamScoreType(
            int inScoreType,
            long handle
            );


}
