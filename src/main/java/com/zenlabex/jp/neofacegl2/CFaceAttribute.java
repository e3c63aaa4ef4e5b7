/*
 * Wraps a native face-attribute analyzer through JNI, holding only the long handle that a
 * constructor obtains and close releases. Every query checks that handle, then passes it, the
 * given CFaceInfo's handle and a person index to the matching native call. One-argument overloads
 * send -1 as the index; two-argument overloads send the caller's value. A zero handle, meaning
 * never created or already closed, makes numeric methods return -90000 and boolean methods throw
 * NeoFaceGLException with -90000. Setters send only the handle and a value, so any threshold or
 * liveness setting lives in the native object rather than in this class.
 */
package com.zenlabex.jp.neofacegl2;

/**
 * 顔属性情報クラス
 *
 */
public class CFaceAttribute implements AutoCloseable {

    // ネイティブオブジェクトのハンドル（0は未生成または解放済み）
    public long handle = 0;

    /**
     * コンストラクタ
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public CFaceAttribute() throws NeoFaceGLException {
        super();
        // The native constructor returns the handle, so its outcome comes back through this
        // one-element array instead.
        int status[] = new int [1];
        handle = JNIConstructor( status );
        // Only status 1 means success; any other code, for example 0, is thrown as the exception's
        // code, so the caller never gets an instance on which to call close.
        if( 1 != status[0] ) {
            throw new NeoFaceGLException( status[0] );
        }
    }

    /**
     * コピーコンストラクタ
     * @param source コピー元オブジェクト
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public CFaceAttribute( CFaceAttribute source ) throws NeoFaceGLException {
        super();
        int status[] = new int [1];
        // source.handle is read directly: a null source throws NullPointerException before the
        // native call, and a closed source hands 0 to the native copy.
        handle = JNICopyConstructor( status, source.handle );
        // Same rule as the default constructor: anything but status 1 is thrown.
        if( 1 != status[0] ) {
            throw new NeoFaceGLException( status[0] );
        }
    }

    /**
     * 顔品質取得
     * @param faceInfo 顔情報
     * @return 顔品質 (0-100)
     */
    public float GetFaceQualityScore( CFaceInfo faceInfo ) {
        // The handle is tested before faceInfo is touched, so a closed instance returns -90000
        // even for a null faceInfo, while a live one throws NullPointerException on
        // faceInfo.handle.
        if( !(0 == handle) ) {
            // Index -1 is what every one-argument overload sends; the two-argument form below
            // passes the caller's index to the same native method.
            return JNIGetFaceQualityScore( handle, faceInfo.handle, -1 );
        } else {
            // -90000 is exactly representable as a float, so a caller can test the result with ==
            // -90000f; it sits outside the 0-100 range noted above.
            return -90000;
        }
    }

    /**
     * 顔画像のアスペクト比を取得する
     * @param faceInfo 顔情報
     * @return 縦横比
     */
    public float GetFaceAspectRatio( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            return JNIGetFaceAspectRatio( handle, faceInfo.handle, -1 );
        } else {
            // A caller must test for -90000 before using the ratio, since a real ratio and the
            // sentinel share one float return.
            return -90000;
        }
    }

    /**
     * 瞼の開閉状態を取得する（左目）
     * @param faceInfo 顔情報
     * @return 瞼の開閉状態（0〜1）
     */
    public float GetLeftEyeClosingScore( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Left and right eye scores come from separate native calls, so reading both costs two
            // crossings into native code.
            return JNIGetLeftEyeClosingScore( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 瞼の開閉状態を取得する（右目）
     * @param faceInfo 顔情報
     * @return 瞼の開閉状態（0〜1）
     */
    public float GetRightEyeClosingScore( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Right-eye score uses the same -1 index and sentinel as the left-eye getter above.
            return JNIGetRightEyeClosingScore( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 視線推定：水平方向の角度（度）を取得する
     * @param faceInfo 顔情報
     * @return 水平方向の角度
     */
    public float GetGazeHorizontal( CFaceInfo faceInfo ) {
        // Gaze angles are read one axis per call; horizontal and vertical come from separate
        // native methods with the same argument order.
        if( !(0 == handle) ) {
            return JNIGetGazeHorizontal( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 視線推定：垂直方向の角度（度）を取得する
     * @param faceInfo 顔情報
     * @return 垂直方向の角度
     */
    public float GetGazeVertical( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Vertical gaze, like horizontal, returns -90000 on a zero handle, which callers must
            // filter out before treating the result as an angle.
            return JNIGetGazeVertical( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 画像のブレ度を取得する
     * @param faceInfo 顔情報
     * @return ブレ度
     */
    public float GetFaceBlurriness( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Returns the raw blurriness value; the boolean verdict comes from IsFaceBlurred
            // below.
            return JNIGetFaceBlurriness( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 画像のブレ度の判定を行う
     * @param faceInfo 顔情報
     * @return ブレ状態の判定結果
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public boolean IsFaceBlurred( CFaceInfo faceInfo ) throws NeoFaceGLException {
        // A boolean cannot carry the -90000 sentinel, so the closed-handle case is raised as
        // NeoFaceGLException(-90000) instead; callers of the Is methods need a catch, not a value
        // check.
        if( !(0 == handle) ) {
            return JNIIsFaceBlurred( handle, faceInfo.handle, -1 );
        } else {
            throw new NeoFaceGLException( -90000 );
        }
    }

    /**
     * ブレ度判定の閾値を設定する
     * @param blurriness 閾値
     * @return 結果コード。0：設定成功 0以外：設定失敗
     */
    public int SetParamFaceBlurriness( float blurriness ) {
        if( !(0 == handle) ) {
            // Only the handle and the value go to native code; no CFaceInfo is involved, so the
            // setting applies to this instance's native object, not to one face.
            return JNISetParamFaceBlurriness( handle, blurriness );
        } else {
            return -90000;
        }
    }


    /**
     * 画像の鮮鋭度を取得する
     * @param faceInfo 顔情報
     * @return 鮮鋭度
     */
    public float GetFaceSharpness( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Sharpness is a separate native query from blurriness; neither is derived from the
            // other on the Java side.
            return JNIGetFaceSharpness( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 顔画像の明るさを取得する
     * @param faceInfo 顔情報
     * @return 顔の明るさ(0-100)
     */
    public float GetFaceBrightness( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            return JNIGetFaceBrightness( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 顔画像の明るさの判定を行う
     * @param faceInfo 顔情報
     * @return 明るさ状態の判定結果
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public boolean IsFaceBright( CFaceInfo faceInfo ) throws NeoFaceGLException {
        if( !(0 == handle) ) {
            return JNIIsFaceBright( handle, faceInfo.handle, -1 );
        } else {
            // Throws rather than returns for the same reason as IsFaceBlurred.
            throw new NeoFaceGLException( -90000 );
        }
    }

    /**
     * 明るさ度判定の閾値を設定する
     * @param brightness 閾値
     * @return 結果コード。0：設定成功 0以外：設定失敗
     */
    public int SetParamFaceBrightness( float brightness ) {
        if( !(0 == handle) ) {
            // Its value goes to the native object under this handle, like SetParamFaceBlurriness;
            // nothing is kept in a Java field.
            return JNISetParamFaceBrightness( handle, brightness );
        } else {
            return -90000;
        }
    }

    /**
     * 背景の明るさを取得する
     * @param faceInfo 顔情報
     * @return 背景の明るさ（0〜100）
     */
    public float GetBackgroundBrightness( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            return JNIGetBackgroundBrightness( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 顔画像のスマイル度を取得する
     * @param faceInfo 顔情報
     * @return 顔画像のスマイル度（0〜100）
     */
    public float GetSmileScore( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Smile score shares the -1 index and -90000 sentinel; check for the sentinel before
            // using the 0-100 value.
            return JNIGetSmileScore( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 水平方向の顔向きの角度を取得する
     * @param faceInfo 顔情報
     * @return 水平方向の顔向きの角度
     */
    public float GetFacePan( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Pan, tilt and roll are three separate native queries, each returning one angle as a
            // float.
            return JNIGetFacePan( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 垂直方向の顔向きの角度を取得する
     * @param faceInfo 顔情報
     * @return 垂直方向の顔向きの角度
     */
    public float GetFaceTilt( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Tilt is the vertical counterpart of GetFacePan and takes the same arguments.
            return JNIGetFaceTilt( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 顔の傾きを取得する
     * @param faceInfo 顔情報
     * @return 顔の傾きの角度
     */
    public float GetFaceRoll( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Roll follows the same pattern; all three angle getters return -90000 on a zero
            // handle.
            return JNIGetFaceRoll( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 顔画像の縦横比の判定閾値を設定する（最小値）
     * @param minFaceAspectRatio 最小値
     * @return 結果コード。0：設定成功 0以外：設定失敗
     */
    public int SetParamMinFaceAspectRatio( float minFaceAspectRatio ) {
        if( !(0 == handle) ) {
            // Minimum and maximum aspect-ratio limits are set by separate calls; this class does
            // not compare them with each other.
            return JNISetParamMinFaceAspectRatio( handle, minFaceAspectRatio );
        } else {
            return -90000;
        }
    }

    /**
     * 顔画像の縦横比の判定閾値を設定する（最大値）
     * @param maxFaceAspectRatio 最大値
     * @return 結果コード。0：設定成功 0以外：設定失敗
     */
    public int SetParamMaxFaceAspectRatio( float maxFaceAspectRatio ) {
        if( !(0 == handle) ) {
            // Maximum counterpart of the setter above, with the same argument order and the same
            // -90000 result on a zero handle.
            return JNISetParamMaxFaceAspectRatio( handle, maxFaceAspectRatio );
        } else {
            return -90000;
        }
    }

    /**
     * 背景の明るさの判定閾値を設定する
     * @param backgroundBrightness 閾値
     * @return 結果コード。0：設定成功 0以外：設定失敗
     */
    public int SetParamBackgroundBrightness( float backgroundBrightness ) {
        if( !(0 == handle) ) {
            // Takes the handle first and the value second, the same order as the other float
            // setters.
            return JNISetParamBackgroundBrightness( handle, backgroundBrightness );
        } else {
            return -90000;
        }
    }

    /**
     * ライブネス：処理状況状態を取得する
     * @param faceInfo 顔情報
     * @return 状態（-1:未実施 0:1回目実施済 1:2回目実施済）
     */
    public float GetLivenessProgress( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Progress comes back as a float although its documented states are -1, 0 and 1; the
            // not-yet-run value -1 stays distinct from the -90000 closed-handle value.
            return JNIGetLivenessProgress( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * 顔画像のライブネススコアを取得する
     * @param faceInfo 顔情報
     * @return 顔画像のライブネススコア（1:本人 ~ 2:他人）
     */
    public float GetFaceLivenessScore( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Liveness score, like progress, is a float; the sentinel -90000 is far below the
            // documented 1 to 2 span, so a range check also catches it.
            return JNIGetFaceLivenessScore( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * ライブネス判定結果を取得する
     * @param faceInfo 顔情報
     * @return 状態（0:検出前 1:スコアが閾値より小さい(2D) 2:スコアが閾値より大きい（同一人物 未検出）（3D用）3:スコアが閾値より大きい（同一人物 2D用）4:判定不能 5:スコアが閾値より大きい（他人））
     */
    public int GetFaceLivenessResult( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Returned as int; -90000 lies outside the documented codes 0 to 5, so it cannot be
            // mistaken for a result.
            return JNIGetFaceLivenessResult( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * ライブネス状態を取得する
     * @param faceInfo 顔情報
     * @return 状態（0:未実行 1:認証対象の顔座標が不正 2:2D画像であることを検出 3:3D画像であることを検出(奥行きを検出) 4:認証対象が顔の向きや位置などが不適切 5:上記以外のエラー 6:1回目の情報取得まで完了 7: 2回目の情報取得まで完了、ライブネス判定実行中(演算中) 8:プライバシーモード(ライブネス実行しない場合) 9:算出完了）
     */
    public int GetFaceLivenessStatus( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // -90000 likewise lies outside the documented status codes 0 to 9.
            return JNIGetFaceLivenessStatus( handle, faceInfo.handle, -1 );
        } else {
            return -90000;
        }
    }

    /**
     * ライブネスをリセットする
     * @return 結果コード。0：成功 0以外：失敗
     */
    public int ResetLiveness() {
        if( !(0 == handle) ) {
            // Takes no CFaceInfo: the reset acts only on the native object behind this handle.
            return JNIResetLiveness( handle );
        } else {
            return -90000;
        }
    }

    /**
     * 画像の明るさ変化の判定を行う
     * @param faceInfo 顔情報
     * @return 明るさの変化状態の判定結果
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public boolean IsImageBrightnessDifferent( CFaceInfo faceInfo ) throws NeoFaceGLException {
        if( !(0 == handle) ) {
            // The brightness-change verdict is boolean, so it too throws on a zero handle instead
            // of returning.
            return JNIIsImageBrightnessDifferent( handle, faceInfo.handle, -1 );
        } else {
            throw new NeoFaceGLException( -90000 );
        }
    }

    /**
     * パラメーターを設定する
     * @param settingName 設定項目
     * @param groupName グループ名
     * @param paramName パラメータ名
     * @return 結果コード 0:成功 0以外失敗
     */
    public int SetParameter(String settingName, String groupName, String paramName)
    {
        // Same zero-handle test as the other methods, written with != instead of the negated ==.
        if (0 != handle)
        {
            // Here the handle is passed last, whereas the getters pass it first; the order must
            // match the native declaration below.
            return JNISetParameter(settingName, groupName, paramName, handle);
        }
        else
        {
            // Returned instead of calling native code, so settings given to a closed instance are
            // dropped with this code.
            return -90000;
        }
    }
    
    /**
     * ログ設定
     * <pre>
     * レベル : ログ出力レベル
     * 　5 -- Debug  <もっとも詳細な> テスト用・デバッグ用
     * 　4 -- Info   <数百/秒> インストールログなどの形式に近い
     * 　3 -- Notice <10/秒>  管渠で常用するログレベル
     * 　2 -- Warning <1/秒> 参考情報 少し気をつけて見ていてほしい
     * 　1 -- Error  <= 1/min> 障害・問題発生
     * 　0 -- Critical <=0/day> 通常もう問題は起きない
     * </pre>
     * <pre>
     * フォルダ名 : ログファイルを出力するパス
     * ファイル名 : ファイル名
     * </pre>
     * @param logLevel 出力レベル
     * @param logFolder フォルダパス
     * @param logFile ファイル名
     * @return 結果コード [0:成功 0以外失敗]
     */
    public int SetParamLog( int logLevel, String logFolder, String logFile ) {
        if( !(0 == handle) ) {
            // The handle is again the last argument, matching JNISetParamLog's declaration.
            return JNISetParamLog( logLevel, logFolder, logFile, handle );
        } else {
            // Log settings sent to a closed instance are not applied; only the -90000 code reports
            // it.
            return -90000;
        }
    }

    /**
     * 対象インデックスを指定して顔品質を取得する（複数人）
     * @param faceInfo 顔情報
     * @param personIndex 人物位置
     * @return 顔品質 (0-100)
     */
    public float GetFaceQualityScore( CFaceInfo faceInfo, int personIndex ) {
        // personIndex reaches native code unchanged with no Java-side range check; passing -1
        // makes this the same call as the one-argument overload.
        if( 0 != handle ) {
            return JNIGetFaceQualityScore( handle, faceInfo.handle, personIndex );
        }
        // Reached only when the handle is zero, since the if branch returns.
        return -90000;
    }
    /**
     * Each overload from here on differs from its one-argument twin only in forwarding personIndex
     * instead of -1.
     */
    public float GetFaceAspectRatio( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceAspectRatio( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Per-person left-eye score; a personIndex of 2 forwards 2 where the one-argument form sends
     * -1.
     */
    public float GetLeftEyeClosingScore( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetLeftEyeClosingScore( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetRightEyeClosingScore( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetRightEyeClosingScore( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetGazeHorizontal( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetGazeHorizontal( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetGazeVertical( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetGazeVertical( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetFaceBlurriness( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceBlurriness( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Multi-person blur check; a zero handle throws with -90000 because a boolean has no sentinel.
     */
    public boolean IsFaceBlurred( CFaceInfo faceInfo, int personIndex ) throws NeoFaceGLException  {
        if( 0 != handle ) {
            return JNIIsFaceBlurred( handle, faceInfo.handle, personIndex );
        }
        throw new NeoFaceGLException( -90000 );
    }
    /**
     * Per-person sharpness, paired with the blurriness getter above.
     */
    public float GetFaceSharpness( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceSharpness( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetFaceBrightness( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceBrightness( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public boolean IsFaceBright( CFaceInfo faceInfo, int personIndex ) throws NeoFaceGLException {
        if( 0 != handle ) {
            return JNIIsFaceBright( handle, faceInfo.handle, personIndex );
        }
        throw new NeoFaceGLException( -90000 );
    }
    public float GetBackgroundBrightness( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetBackgroundBrightness( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetSmileScore( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetSmileScore( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Per-person pan; for person 0 the call is JNIGetFacePan(handle, faceInfo.handle, 0).
     */
    public float GetFacePan( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFacePan( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetFaceTilt( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceTilt( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetFaceRoll( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceRoll( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Liveness algorithm and cycle are int settings with no CFaceInfo; they pass only the handle
     * and the value.
     */
    public int SetParamLivenessAlgorithm( int livenessAlgorithm ) {
        if( 0 != handle ) {
            return JNISetParamLivenessAlgorithm( handle, livenessAlgorithm );
        }
        return -90000;
    }
    /**
     * The cycle setting shares the algorithm setter's pattern: handle first, int value second.
     */
    public int SetParamLivenessCycle( int livenessCycle ) {
        if( 0 != handle ) {
            return JNISetParamLivenessCycle( handle, livenessCycle );
        }
        return -90000;
    }
    public float GetLivenessProgress( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetLivenessProgress( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Per-person liveness score; as with every getter here, -90000 means the handle was zero, not
     * a low score.
     */
    public float GetFaceLivenessScore( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFaceLivenessScore( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * int result; with a zero handle, -90000 again falls outside the documented codes.
     */
    public int GetFaceLivenessResult( CFaceInfo faceInfo, int personIndex ){
        if( 0 != handle ) {
            return JNIGetFaceLivenessResult( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Per-person status; same code table as the one-argument GetFaceLivenessStatus.
     */
    public int GetFaceLivenessStatus( CFaceInfo faceInfo, int personIndex ){
        if( 0 != handle ) {
            return JNIGetFaceLivenessStatus( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * The distortion check is offered only as a boolean, so a zero handle throws instead of
     * returning.
     */
    public boolean IsFaceDistorted( CFaceInfo faceInfo ) throws NeoFaceGLException {
        if( 0 != handle ) {
            return JNIIsFaceDistorted( handle, faceInfo.handle, -1 );
        }
        throw new NeoFaceGLException( -90000 );
    }
    /**
     * Per-person distortion check; a personIndex of -1 gives the same call as
     * IsFaceDistorted(faceInfo).
     */
    public boolean IsFaceDistorted( CFaceInfo faceInfo, int personIndex ) throws NeoFaceGLException {
        if( 0 != handle ) {
            return JNIIsFaceDistorted( handle, faceInfo.handle, personIndex );
        }
        throw new NeoFaceGLException( -90000 );
    }
    public boolean IsImageBrightnessDifferent( CFaceInfo faceInfo, int personIndex ) throws NeoFaceGLException {
        if( 0 != handle ) {
            return JNIIsImageBrightnessDifferent( handle, faceInfo.handle, personIndex );
        }
        throw new NeoFaceGLException( -90000 );
    }
    /**
     * Glasses, JPEG quality, mask, sunglasses and frontal-face scores each come in a pair: the
     * one-argument form sends -1 and the two-argument form sends personIndex.
     */
    public float GetGlassesConfidence( CFaceInfo faceInfo ) {
        if( 0 != handle ) {
            return JNIGetGlassesConfidence( handle, faceInfo.handle, -1 );
        }
        return -90000;
    }
    public float GetGlassesConfidence( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetGlassesConfidence( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetJpegQualityScore( CFaceInfo faceInfo ) {
        if( 0 != handle ) {
            return JNIGetJpegQualityScore( handle, faceInfo.handle, -1 );
        }
        return -90000;
    }
    /**
     * Per-person JPEG quality; forwards personIndex where the one-argument form sends -1.
     */
    public float GetJpegQualityScore( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetJpegQualityScore( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetMaskConfidence( CFaceInfo faceInfo ) {
        if( 0 != handle ) {
            return JNIGetMaskConfidence( handle, faceInfo.handle, -1 );
        }
        return -90000;
    }
    public float GetMaskConfidence( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetMaskConfidence( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    public float GetSunglassesConfidence( CFaceInfo faceInfo ) {
        if( 0 != handle ) {
            return JNIGetSunglassesConfidence( handle, faceInfo.handle, -1 );
        }
        return -90000;
    }
    public float GetSunglassesConfidence( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetSunglassesConfidence( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    /**
     * Last score pair; like the others it returns -90000 on a zero handle.
     */
    public float GetFrontalFaceScore( CFaceInfo faceInfo ) {
        if( 0 != handle ) {
            return JNIGetFrontalFaceScore( handle, faceInfo.handle, -1 );
        }
        return -90000;
    }
    public float GetFrontalFaceScore( CFaceInfo faceInfo, int personIndex ) {
        if( 0 != handle ) {
            return JNIGetFrontalFaceScore( handle, faceInfo.handle, personIndex );
        }
        return -90000;
    }
    
    /********************************** JNIメソッド **********************************/
    
    public native int JNISetParameter(String settingName, String groupName, String paramName, long Handle );

    // コンストラクタ
    public native long JNIConstructor( int status[] );

    // コピーコンストラクタ
    public native long JNICopyConstructor( int status[], long Handle );

    // 顔品質の取得
    public native float JNIGetFaceQualityScore( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // アスペクト比の取得
    public native float JNIGetFaceAspectRatio( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 左目の開閉の取得
    public native float JNIGetLeftEyeClosingScore( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 右目の開閉の取得
    public native float JNIGetRightEyeClosingScore( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 視線推定：水平方向の取得
    public native float JNIGetGazeHorizontal( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 視線推定：垂直方向の取得
    public native float JNIGetGazeVertical( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 顔のブレ度の取得
    public native float JNIGetFaceBlurriness( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 顔のブレ度の判定
    public native boolean JNIIsFaceBlurred( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 顔の鮮鋭度の取得
    public native float JNIGetFaceSharpness( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 顔の明るさの取得
    public native float JNIGetFaceBrightness( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 顔の明るさの判定
    public native boolean JNIIsFaceBright( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 背景の明るさの取得
    public native float JNIGetBackgroundBrightness( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // スマイル度の取得
    public native float JNIGetSmileScore( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 水平方向の顔向き
    public native float JNIGetFacePan( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 垂直方向の顔向き
    public native float JNIGetFaceTilt( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    // 顔の傾き
    public native float JNIGetFaceRoll( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

	//顔の縦横比判定閾値の設定（最大値）
    public native int JNISetParamMaxFaceAspectRatio( long Handle, float maxFaceAspectRatio );

	//顔の縦横比判定閾値の設定（最小値）
    public native int JNISetParamMinFaceAspectRatio( long Handle, float minFaceAspectRatio );

	//背景の明るさ 設定
    public native int JNISetParamBackgroundBrightness( long Handle, float param );

	//顔のブレ度 設定
    public native int JNISetParamFaceBlurriness( long Handle, float param );

	//明暗判定処理の設定
    public native int JNISetParamFaceBrightness( long Handle, float param );

	//ライブネスアルゴリズム設定
    public native int JNISetParamLivenessAlgorithm( long Handle, int param );

	//ライブネス実行回数設定
    public native int JNISetParamLivenessCycle( long Handle, int param );

	//ログ設定
    public native int JNISetParamLog( int logLevel, String logFolder, String logFile,long Handle );

	//ライブネス処理実施状況の取得
    public native float JNIGetLivenessProgress( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

	//ライブネス－顔画像スコア取得
    public native float JNIGetFaceLivenessScore( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

	//ライブネス判定結果の取得
    public native int JNIGetFaceLivenessResult( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

	//ライブネス状態取得
    public native int JNIGetFaceLivenessStatus( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

	//ライブネスのリセット
    public native int JNIResetLiveness( long Handle );

	//顔画像の歪み判定
    public native boolean JNIIsFaceDistorted( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

	//画像の明暗変化判定
    public native boolean JNIIsImageBrightnessDifferent( long Handle, long specifiedFaceAttribute, int faceAttribIdx );

    //顔検査:眼鏡度数の取得
    public native float JNIGetGlassesConfidence( long handle, long specifiedFaceAttrInfo, int faceAttribIdx);
 
    //JPEG品質スコアの取得
    public native float JNIGetJpegQualityScore( long handle, long specifiedFaceAttrInfo, int faceAttribIdx );

    //顔検査:マスク度数の取得
    public native float JNIGetMaskConfidence( long handle, long specifiedFaceAttrInfo, int faceAttribIdx );

    //顔検査:サングラス度数の取得
    public native float JNIGetSunglassesConfidence( long handle, long specifiedFaceAttrInfo, int faceAttribIdx );

   //顔の正面度スコア取得
    public native float JNIGetFrontalFaceScore( long handle, long specifiedFaceAttrInfo, int faceAttribIdx );

    //デストラクタ
    public native void JNIDestructor( long Handle );

    /**
     * close declares throws Exception, so try-with-resources callers must handle or rethrow it.
     */
    @Override
    public void close() throws Exception {
        // Skips the destructor on a zero handle, so closing twice, or closing an instance whose
        // handle was never assigned, makes no native call.
        if( !(0 == handle) ) {
            // Releases the native object; the handle is cleared on the next line either way.
            JNIDestructor( handle );
        }
        // Zeroing the handle sends every later method down its zero-handle branch: getters return
        // -90000 and boolean checks throw.
        handle = 0;
    }
}
