/*
 * Declares native methods for target features, correction mode and identification, yet none of
 * this class's own methods invoke them. Every public method returns 1 without reading its
 * arguments, and handle stays 0 throughout.
 */
package com.zenlabex.jp.neofacegl2;

import java.util.Vector;

public class CIdentify implements AutoCloseable {

//========================================================================
//	Field
//========================================================================
	public long handle = 0;
	/**
	 * Nothing in this class writes m_maxNumTarget, so it keeps its initial 0.
	 */
	public int m_maxNumTarget = 0;

//========================================================================
//	Constructor
//========================================================================
	// No native instance is created here; the methods below only report 1.
	public CIdentify() throws NeoFaceGLException{
	}
	/**
	 * The source instance is never read, so even a null iCSrc is accepted without an exception.
	 */
	public CIdentify(final CIdentify iCSrc) throws NeoFaceGLException{
    }
    /**
     * Nothing is released here, since handle is never set to a native object in this class.
     */
    @Override
	public void close() throws Exception {
	}

//========================================================================
//	this method
//========================================================================
	public native long JNIConstructor(int[] AL_Return);
	public native long JNICopyConstructor(int[] AL_Return,long AL_Original);
	public native void JNIDestructor(long AL_Handle);
	public native int JNIAddTargetFeature(final byte[] data, int Target, long AL_Handle);
	public native int JNIGetCorrectMode(long AL_Handle);
	public native int JNIIdentify(final byte[] data, float[] AL_Scores, long[] AL_IDs, int[] AL_Target, long AL_Handle);
	public native int JNIInit(int AL_MaxTarget, int AL_MaxFeature, int AL_Threshold, long AL_Handle);
	public native int JNIResetTargetFeature(long AL_Handle);
	public native int JNISetCorrectMode(int mode, long AL_Handle);
	public native int JNISetParamCheckFeature(int value, long AL_Handle);
	public native int JNISetParamLog(int level, String Path, String Platform, long AL_Handle);
	public int AddTargetFeature(final byte[] data, int Target)											{	return 1; }
	public int GetCorrectMode(){	return 1; }
	/**
	 * Returns 1 and leaves both vectors unchanged, so the caller gets no targets or scores from
	 * them.
	 */
	public int Identify(final byte[] data, Vector AW_Target, Vector AW_Score)
	{
		return 1;
	}
	public int Init(final int AL_MaxTarget, final int AL_MaxFeature, final int AL_Threshold)
	{
		return 1;
	}
	public int ResetTargetFeature() { return 1; }
	public int SetCorrectMode(final int mode) { return 1; }
	public int SetParamCheckFeature(final int value) { return 1; }
	public int SetParamLog(final int level, final String Path, final String Platform) { return 1; }
}
