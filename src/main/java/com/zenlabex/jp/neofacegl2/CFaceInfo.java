/*
 * Keeps one native object alive through the handle field. The constructors create it, with the
 * copy constructor duplicating another instance's object. Each wrapper forwards its arguments plus
 * that handle to a native method, and close releases the object and resets the handle to 0. Image
 * bytes, with or without width and height, go in through FindFace or SetImage. Per-face results
 * come back as RECT boxes for face and head, POINT positions for the eyes, and float scores. Every
 * wrapper checks the handle first, so once it is 0, int and float methods return -90000, RECT and
 * POINT getters return all-zero values, and Init does nothing.
 */
package com.zenlabex.jp.neofacegl2;

public class CFaceInfo implements AutoCloseable {

//========================================================================
//	Field
//========================================================================
	public long handle = 0;

//========================================================================
//	Constructor
//========================================================================
	public CFaceInfo() throws NeoFaceGLException{
		// The native constructor reports its status through the single slot of this array, because
		// its return value is taken up by the new handle.
		int[] AL_Return = new int[1];
		this.handle = JNIConstructor(AL_Return);

		// Only a status of 1 counts as success; any other code is thrown as NeoFaceGLException
		// carrying that code, so the caller never receives an instance whose create failed.
		if(1 != AL_Return[0])
			throw new NeoFaceGLException(AL_Return[0]);
	}
	public CFaceInfo(final CFaceInfo iCSrc) throws NeoFaceGLException{
        int[] AL_Return = new int[1];
        // Duplicates the source's native object by its handle. A null iCSrc throws
        // NullPointerException here before any native call, and the status check below works as in
        // the default constructor.
        handle = JNICopyConstructor(AL_Return, iCSrc.handle);
        if(1 != AL_Return[0])
            throw new NeoFaceGLException(AL_Return[0]);
    }
    @Override
	public void close() throws Exception {
		// Guarding on 0 and then resetting the handle makes a second close skip JNIDestructor, so
		// this method releases the native object at most once; afterwards every wrapper takes its
		// handle-is-0 branch.
		if(0 != this.handle)
			JNIDestructor(this.handle);
		this.handle = 0;
	}

//========================================================================
//	this method
//========================================================================
	public			native		long		JNIConstructor(			int[]								AL_Return								);
	public			native		long		JNICopyConstructor(		int[]								AL_Return,				final long	AL_Original					);
	public			native		void		JNIDestructor(															long	AL_Handle					);
	public			native		int			JNIAddFace(				final POINTF						AL_Point,				final POINTF				AL_Size,				long AL_Handle,				boolean AL_IsRegister,		float AL_Score							);
	public			native		int			JNIFindFaceA(			final byte[]						AL_Image,				long AL_Handle																);
	public			native		int			JNIFindFaceB(			final byte[]						AL_Image,				int	 AL_Width,				int	 AL_Height,				long AL_Handle											);
	/**
	 * The long[] getters hand back coordinates as a flat array, four values for a rectangle and
	 * two for a point, which the wrappers below read by position.
	 */
	public			native		long[]		JNIGetFace(				int AL_FaceIndex,																long AL_Handle																);
	public			native		int			JNIGetFaceIndex(																				long AL_Handle																);
	public			native		int			JNIGetFaceMax(																					long AL_Handle																);
	public			native		String		JNIGetFaceQualityScore(									int AL_FaceIndex,								long AL_Handle																);
	public			native		float		JNIGetFaceScore(										int	 AL_FaceIndex,								long AL_Handle																);
	public			native		long[]		JNIGetHead(				int AL_FaceIndex,																long AL_Handle																);
	public			native		int			JNIGetHeight(																					long AL_Handle																);
	public			native		long[]		JNIGetLeftEye(			int AL_FaceIndex,																long AL_Handle																);
	public			native		long[]		JNIGetRightEye(			int AL_FaceIndex,																long AL_Handle																);
	public			native		int			JNIGetWidth(																					long AL_Handle																);
	public			native		int			JNIInit(																						long AL_Handle																);
	public			native		int			JNISetFaceIndex(		int AL_FaceIndex,																long AL_Handle																);
	public			native		int			JNISetImageA(			final byte[]						AL_Image,				long AL_Handle																);
	public			native		int			JNISetImageB(			final byte[]						AL_Image,				int	 AL_Width,				int	 AL_Height,				long AL_Handle											);
	public			native		int			JNISetLeftEye(			final POINT							AL_Point,				int AL_FaceIndex,								long AL_Handle															);
	public			native		int			JNISetParamEyesMaxWidth(final int						AL_MaxWidth,															long AL_Handle																);
	public			native		int			JNISetParamEyesMinWidth(final int						AL_MinWidth,															long AL_Handle																);
	public			native		int			JNISetParamFastDetection(final int						AL_FastDetection,														long AL_Handle																);
	public			native		int			JNISetParamFastDetectionCycle(final int					AL_FastDetectionCycle,													long AL_Handle																);
	public			native		int			JNISetParamLog(			final int						AL_Level,						final String	AL_Path,				final String	AL_Platform,					long AL_Handle									);
	public			native		int			JNISetParamMaxFace(		final int						AL_MaxFace,																long AL_Handle																);
	public			native		int			JNISetParamReliability(	final float						AL_Reliability,															long AL_Handle																);
	public			native		int			JNISetParamRetry(		final int						AL_Retry,																long AL_Handle																);
	public			native		int			JNISetParameter(		final String					AL_Path,				final String				AL_Param	,			final String	AL_Platform,								long AL_Handle								);
	public			native		int			JNISetRightEye(			final POINT							AL_Point,				int AL_FaceIndex,								long AL_Handle															);

	/**
	 * Passes only the image bytes to JNIFindFaceA, while the three-argument overload adds width
	 * and height and goes to JNIFindFaceB. Returns -90000 without a native call when handle is 0,
	 * and otherwise whatever code the native side gives.
	 */
	public 	int	FindFace(		final byte[]	iImage )								{	return 0 == this.handle								? -90000 : JNIFindFaceA(				iImage ,								this.handle													);		}
	public 	int	FindFace(		final byte[]	iImage ,	final int iWidth,	final int iHeight )	{	return 0 == this.handle								? -90000 : JNIFindFaceB(				iImage , iWidth , iHeight ,				this.handle													);		}
	public 	int	GetFaceMax()														{	return 0 == this.handle								? -90000 : JNIGetFaceMax(														this.handle													);		}
	public 	int	GetFaceIndex()														{	return 0 == this.handle								? -90000 : JNIGetFaceIndex(														this.handle													);		}
	public 	int	SetFaceIndex(	final int iFaceIndex )								{	return 0 == this.handle								? -90000 : JNISetFaceIndex(				iFaceIndex ,							this.handle													);		}
	/**
	 * Passes -1 in place of a face index; in the closed case the RECT fields are assigned 0
	 * explicitly.
	 */
	public 	RECT	GetFace()															{
		RECT AL_Rect = new RECT();
		if(0 == this.handle) {
			AL_Rect.left = 0;	AL_Rect.top = 0;	AL_Rect.right = 0;	AL_Rect.bottom = 0;
		} else {
			long[] AL_Values = JNIGetFace(-1, this.handle);
			// Reads the array by position as left, top, right, bottom. A returned array shorter
			// than four elements throws ArrayIndexOutOfBoundsException, and a null one throws
			// NullPointerException.
			AL_Rect.left = AL_Values[0];	AL_Rect.top = AL_Values[1];	AL_Rect.right = AL_Values[2];	AL_Rect.bottom = AL_Values[3];
		}
		return AL_Rect;
	}
	/**
	 * Same as GetFace() but forwards the caller's index instead of -1; Java makes no range check,
	 * so iNumber reaches the native method unchanged.
	 */
	public 	RECT	GetFace(		final int iNumber )									{
		RECT AL_Rect = new RECT();
		if(0 == this.handle) {
			AL_Rect.left = 0;	AL_Rect.top = 0;	AL_Rect.right = 0;	AL_Rect.bottom = 0;
		} else {
			long[] AL_Values = JNIGetFace(iNumber, this.handle);
			AL_Rect.left = AL_Values[0];	AL_Rect.top = AL_Values[1];	AL_Rect.right = AL_Values[2];	AL_Rect.bottom = AL_Values[3];
		}
		return AL_Rect;
	}
	/**
	 * Builds a head rectangle the same way GetFace builds a face rectangle, from JNIGetHead with
	 * the same left, top, right, bottom order.
	 */
	public 	RECT	GetHead()															{
		RECT AL_Rect = new RECT();
		if(0 == this.handle) {
			AL_Rect.left = 0;	AL_Rect.top = 0;	AL_Rect.right = 0;	AL_Rect.bottom = 0;
		} else {
			long[] AL_Values = JNIGetHead(-1, this.handle);
			AL_Rect.left = AL_Values[0];	AL_Rect.top = AL_Values[1];	AL_Rect.right = AL_Values[2];	AL_Rect.bottom = AL_Values[3];
		}
		return AL_Rect;
	}
	public 	RECT	GetHead(		final int iNumber )									{
		RECT AL_Rect = new RECT();
		if(0 == this.handle) {
			AL_Rect.left = 0;	AL_Rect.top = 0;	AL_Rect.right = 0;	AL_Rect.bottom = 0;
		} else {
			long[] AL_Values = JNIGetHead(iNumber, this.handle);
			AL_Rect.left = AL_Values[0];	AL_Rect.top = AL_Values[1];	AL_Rect.right = AL_Values[2];	AL_Rect.bottom = AL_Values[3];
		}
		return AL_Rect;
	}
	/**
	 * Forwards -1 as the face index; the two-argument overload passes the caller's index instead.
	 */
	public 	int	SetLeftEye(		final POINT iPoint )								{	return 0 == this.handle								? -90000 : JNISetLeftEye(				iPoint ,				-1 ,			this.handle													);		}
	public 	int	SetLeftEye(		final POINT iPoint ,	final int iNumber )			{	return 0 == this.handle								? -90000 : JNISetLeftEye(				iPoint ,				iNumber ,		this.handle													);		}
	public 	POINT	GetLeftEye()														{
		POINT AL_Point = new POINT();
		if(0 == this.handle) {
			AL_Point.x = 0;	AL_Point.y = 0;
		} else {
			long[] AL_Values = JNIGetLeftEye(-1, this.handle);
			// Only the first two array elements are read, as x then y, and any further elements
			// are ignored.
			AL_Point.x = AL_Values[0];	AL_Point.y = AL_Values[1];
		}
		return AL_Point;
	}
	public 	POINT	GetLeftEye(		final int iNumber )									{
		POINT AL_Point = new POINT();
		if(0 == this.handle) {
			AL_Point.x = 0;	AL_Point.y = 0;
		} else {
			long[] AL_Values = JNIGetLeftEye(iNumber, this.handle);
			AL_Point.x = AL_Values[0];	AL_Point.y = AL_Values[1];
		}
		return AL_Point;
	}
	public 	int	SetRightEye(	final POINT iPoint )								{	return 0 == this.handle								? -90000 : JNISetRightEye(				iPoint ,				-1 ,			this.handle													);		}
	public 	int	SetRightEye(	final POINT iPoint ,	final int iNumber )			{	return 0 == this.handle								? -90000 : JNISetRightEye(				iPoint ,				iNumber ,		this.handle													);		}
	/**
	 * Mirrors GetLeftEye, reading x and y from JNIGetRightEye.
	 */
	public 	POINT	GetRightEye()														{
		POINT AL_Point = new POINT();
		if(0 == this.handle) {
			AL_Point.x = 0;	AL_Point.y = 0;
		} else {
			long[] AL_Values = JNIGetRightEye(-1, this.handle);
			AL_Point.x = AL_Values[0];	AL_Point.y = AL_Values[1];
		}
		return AL_Point;
	}
	public 	POINT	GetRightEye(	final int iNumber )									{
		POINT AL_Point = new POINT();
		if(0 == this.handle) {
			AL_Point.x = 0;	AL_Point.y = 0;
		} else {
			long[] AL_Values = JNIGetRightEye(iNumber, this.handle);
			AL_Point.x = AL_Values[0];	AL_Point.y = AL_Values[1];
		}
		return AL_Point;
	}
	/**
	 * SetImage picks JNISetImageA or JNISetImageB by overload in the same way FindFace does.
	 * GetWidth and GetHeight below return -90000 instead of a size when the handle is 0.
	 */
	public 	int	SetImage(		final byte[] iImage )								{	return 0 == this.handle								? -90000 : JNISetImageA(				iImage ,								this.handle													);		}
	public 	int	SetImage(		final byte[] iImage ,	final int iWidth,	final int iHeight )	{	return 0 == this.handle								? -90000 : JNISetImageB(				iImage , iWidth , iHeight ,				this.handle													);		}
	public 	int	GetWidth()															{	return 0 == this.handle								? -90000 : JNIGetWidth(															this.handle													);		}
	public 	int	GetHeight()															{	return 0 == this.handle								? -90000 : JNIGetHeight(														this.handle													);		}
	/**
	 * The arguments are reordered for the native call, which takes the handle before iIsRegister
	 * and iScore rather than last.
	 */
	public 	int	AddFace(		final POINTF	iPoint ,	final POINTF iSize,	final boolean iIsRegister,	final float iScore) {		return 0 == this.handle								? -90000 : JNIAddFace(					iPoint , iSize ,		this.handle,			 iIsRegister,				iScore																			);		}
	/**
	 * Unlike the other wrappers, a zero handle makes Init return silently instead of reporting
	 * -90000. With a live handle, a native result other than 1 throws NeoFaceGLException carrying
	 * that result.
	 */
	public 	void	Init()	throws			NeoFaceGLException														{	if(this.handle != 0) { int AL_Result = this.JNIInit( this.handle ); if(1 != AL_Result) throw new NeoFaceGLException(AL_Result); }  }
	/**
	 * The three strings go to JNISetParameter by position, so iDatabasePath arrives as the native
	 * AL_Param argument.
	 */
	public 	int	SetParameter(	final String		iConfigdefPath ,	final String	iDatabasePath ,	final String iPlatformPath)	{
																																						return 0 == this.handle								? -90000 :
																																									JNISetParameter(		iConfigdefPath , iDatabasePath ,		iPlatformPath ,
																																													this.handle																		);		}
	/**
	 * The -90000 sentinel is widened to the float -90000.0 here, so a closed object returns that
	 * value as a score.
	 */
	public 	float	GetFaceScore()														{	return 0 == this.handle								? -90000 : JNIGetFaceScore(				-1,										this.handle													);		}
	public 	float	GetFaceScore(	final int iFaceIndex )								{	return 0 == this.handle								? -90000 : JNIGetFaceScore(				iFaceIndex,								this.handle													);		}
	// The native side hands the quality score back as text.
	public 	float	GetFaceQualityScore()												{	return 0 == this.handle								? -90000 : Float.valueOf(JNIGetFaceQualityScore(-1,						this.handle)							);		}
	/**
	 * Float.valueOf parses the returned text and the result is unboxed. Text such as "0.75" gives
	 * 0.75f, unparsable text throws NumberFormatException, and a null string throws
	 * NullPointerException.
	 */
	public 	float	GetFaceQualityScore( final int iFaceIndex)										{	return 0 == this.handle								? -90000 : Float.valueOf(JNIGetFaceQualityScore(iFaceIndex,				this.handle)							);		}
	/**
	 * Each SetParam wrapper forwards one value to its matching native setter and returns the
	 * native code, or -90000 when the handle is 0; Java does not range-check any value.
	 */
	public 	int	SetParamRetry(				final int		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamRetry(			AL_Param ,								this.handle																		);		}
	public 	int	SetParamMaxFace(				final int		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamMaxFace(			AL_Param ,								this.handle																		);		}
	public 	int	SetParamFastDetection(		final int		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamFastDetection(	AL_Param ,								this.handle																		);		}
	public 	int	SetParamFastDetectionCycle(	final int		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamFastDetectionCycle(AL_Param ,						this.handle 																	);		}
	public 	int	SetParamReliability(			final float		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamReliability(		AL_Param ,								this.handle																		);		}
	public 	int	SetParamEyesMinWidth(			final int		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamEyesMinWidth(		AL_Param ,								this.handle																		);		}
	public 	int	SetParamEyesMaxWidth(			final int		 AL_Param)				{	return 0 == this.handle								? -90000 : JNISetParamEyesMaxWidth(		AL_Param ,								this.handle																		);		}
	/**
	 * The level, path and platform strings go to JNISetParamLog in the order they are received.
	 */
	public 	int	SetParamLog(					final int		 AL_Level ,					final String	 AL_Path ,		final String	 AL_Platform)	{	return 0 == this.handle								? -90000 : JNISetParamLog(				AL_Level , AL_Path , AL_Platform	,	this.handle									);		}

}
