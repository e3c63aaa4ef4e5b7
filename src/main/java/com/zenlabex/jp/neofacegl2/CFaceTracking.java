/*
 * Wraps a second native object through its own handle, with the same create, copy and close
 * lifecycle and status-code rule as CFaceInfo. Person IDs are computed and read by passing a
 * CFaceInfo's handle together with this object's handle. Both objects must therefore still hold
 * non-zero handles for those calls to reach native code.
 */
package com.zenlabex.jp.neofacegl2;

public class CFaceTracking implements AutoCloseable {

//========================================================================
//	Field
//========================================================================
	public long handle = 0;

//========================================================================
//	Constructor
//========================================================================
	public CFaceTracking() throws NeoFaceGLException{
		int[] AL_Return = new int[1];
		this.handle = JNIConstructor(AL_Return);

		// Only a status of 1 is success; any other code is thrown as NeoFaceGLException, so no
		// instance is returned after a failed create.
		if(1 != AL_Return[0])
			throw new NeoFaceGLException(AL_Return[0]);
	}
	public CFaceTracking( final CFaceTracking iCSrc ) throws NeoFaceGLException{
		int[] AL_Return = new int[1];
		this.handle = JNICopyConstructor(AL_Return, iCSrc.handle);

		if(1 != AL_Return[0])
			throw new NeoFaceGLException(AL_Return[0]);
	}
	@Override
	public void close() throws Exception{
		// Zeroing the handle after release means a repeated close skips JNIDestructor, and later
		// wrappers return -90000.
		if(0 != this.handle)
			JNIDestructor(this.handle);
		this.handle = 0;
	}

//========================================================================
//	this method
//========================================================================
	public 	void	Init()	throws	NeoFaceGLException																			{	if(this.handle != 0) { int AL_Result = this.JNIInit( this.handle ); if(1 != AL_Result) throw new NeoFaceGLException(AL_Result); }  }
	/**
	 * JNIInitPersonID returns nothing, so this method reports no status, and it does nothing at
	 * all when the handle is 0.
	 */
	public 	void	InitPersonID() 																									{	if(this.handle != 0) this.JNIInitPersonID( this.handle ); }
	public 	int	SetParameter(	final String		iConfigdefPath ,	final String	iDatabasePath ,	final String iPlatformPath)	{
																																						return 0 == this.handle								? -90000 :
																																								JNISetParameter(		iConfigdefPath , iDatabasePath ,		iPlatformPath ,
																																										this.handle																		);		}
	public 	int	SetParamLog(					final int		 AL_Level ,					final String	 AL_Path ,		final String	 AL_Platform)	{	return 0 == this.handle								? -90000 : JNISetParamLog(				AL_Level , AL_Path , AL_Platform	,	this.handle									);		}
	/**
	 * Both handles must be non-zero. Because || short-circuits, a null iCFaceInfo throws
	 * NullPointerException only while this object is open, and otherwise -90000 is returned. The
	 * face-info handle goes first and this object's handle last.
	 */
	public 	int	CalcPersonID(	final CFaceInfo		iCFaceInfo )														{	return 0 == this.handle || 0 == iCFaceInfo.handle	? -90000 : JNICalcPersonID(				iCFaceInfo.handle,						this.handle													);		}
	/**
	 * Passes -1 as the face index; the overload below forwards the caller's index instead.
	 */
	public 	int	GetPersonID(	final CFaceInfo		iCFaceInfo )														{	return 0 == this.handle || 0 == iCFaceInfo.handle	? -90000 : JNIGetPersonID(				iCFaceInfo.handle,	-1,					this.handle													);		}
	public 	int	GetPersonID(	final CFaceInfo		iCFaceInfo , final int iFaceIndex)										{	return 0 == this.handle || 0 == iCFaceInfo.handle	? -90000 : JNIGetPersonID(				iCFaceInfo.handle,	iFaceIndex,			this.handle													);		}

//========================================================================
//	JNI method
//========================================================================
	public			native		long		JNIConstructor(			int[]						AL_Return							);
	public			native		long		JNICopyConstructor(		int[]						AL_Return,				long AL_Original	);
	public			native		void		JNIDestructor(															long AL_Handle	);
	public			native		int			JNICalcPersonID(		long							AL_FaceInfo,				long AL_Handle 	);
	public			native		int			JNIGetPersonID(			long							AL_FaceInfo,	int AL_FaceIndex,	long AL_Handle 	);
	public			native		int			JNIInit(																						long	AL_Handle	);
	public			native		void		JNIInitPersonID(																						long	AL_Handle	);
	public			native		int			JNISetParameter(		final String					AL_Path,				final String				AL_Param	,			final String	AL_Platform,		long AL_Handle	);
	public			native		int			JNISetParamLog(			final int						AL_Level,						final String	AL_Path,				final String	AL_Platform	,				long AL_Handle	);

}
