package com.zenlabex.jp.neofacegl2;

/**
 * 顔特徴情報クラス
 *
 */
public class CFaceFeature implements AutoCloseable {

    // ネイティブオブジェクトのハンドル（0は未生成または解放済み）
    public long handle = 0;

    /**
     * コンストラクタ
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public CFaceFeature() throws NeoFaceGLException {
        super();
        // One-element out-parameter; status[0] of 1 means the native object was created, and any
        // other value is thrown.
        int status[] = new int [1];
        handle = JNIConstructor( status );
        if( 1 != status[0] ) {
            throw new NeoFaceGLException( status[0] );
        }
    }

    /**
     * コピーコンストラクタ
     * @param source コピー元オブジェクト
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public CFaceFeature( CFaceFeature source ) throws NeoFaceGLException {
        super();
        int status[] = new int [1];
        // Only source.handle is read; the returned handle belongs to this object and is released
        // by its close().
        handle = JNICopyConstructor( status, source.handle );
        if( 1 != status[0] ) {
            throw new NeoFaceGLException( status[0] );
        }
    }

    /**
     * 顔画像からアライメントを取得する
     * @param faceInfo 顔情報
     * @return アライメント
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public float[] GetAlignment( CFaceInfo faceInfo ) throws NeoFaceGLException {
        // When the handle is 0 this throws NeoFaceGLException(-90000), because an array result has
        // no room for the marker.
        if( !(0 == handle) ) {
            int status[] = new int[1];
            // Passing -1 selects the single-person form; the native code writes success or failure
            // into status[0].
            float alignment[] = JNIGetAlignment( faceInfo.handle, -1, handle, status );
            // The alignment is returned only when the status is 1. Any other status is thrown, so
            // callers never receive an array from a failed call.
            if( 1 == status[0] ) {
                return alignment;
            }
            throw new NeoFaceGLException( status[0] );
        }
        throw new NeoFaceGLException( -90000 );
    }

    /**
     * 顔画像の特徴量を抽出する
     * @param faceInfo 顔情報
     * @return 結果コード
     */
    public int CalcFeature( CFaceInfo faceInfo ) {
        if( !(0 == handle) ) {
            // Returns the native result code directly, or -90000 when the handle is 0. Passing -1
            // selects the single-person form.
            return JNICalcFeature( faceInfo.handle, -1, handle );
        } else {
            return -90000;
        }
    }

    /**
     * バージョンの異なる顔特徴から比較用顔特徴に変換する
     * @param registerFace 登録用顔特徴
     * @return 比較用顔特徴
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public byte[] ConvertFeature( byte registerFace[] ) throws NeoFaceGLException {
        if( !(0 == handle) ) {
            int status[] = new int[1];
            // The status is read as in GetAlignment: 1 returns the converted bytes and anything
            // else is thrown.
            byte templateData[] = JNIConvertFeature( registerFace, handle, status );
            if( 1 == status[0] ) {
                return templateData;
            }
            throw new NeoFaceGLException( status[0] );
        }
        throw new NeoFaceGLException( -90000 );
    }

    /**
     * 顔特徴のチェックをする
     * @param faceFeature 顔特徴
     * @return 結果コード
     */
    public int CheckFeature( byte faceFeature[] ) {
        if( !(0 == handle) ) {
            return JNICheckFeature( faceFeature, handle );
        } else {
            return -90000;
        }
    }

    /**
     * 特徴抽出エンジンを再初期化する
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public void Init() throws NeoFaceGLException {
        if( !(0 == handle) ) {
            // When the handle is 0 this method returns silently instead of throwing. Only a native
            // status other than 1 raises an exception.
            int status = JNIInit( handle );
            if( 1 != status ) {
                throw new NeoFaceGLException( status );
            }
        }
    }

    /**
     * 顔情報をシリアライズする
     * @param faceInfo 顔情報
     * @return シリアライズされたバイト列
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public byte[] Serialize( CFaceInfo faceInfo ) throws NeoFaceGLException {
        if( !(0 == handle) ) {
            int status[] = new int[1];
            // The serialized bytes are returned only when the status is 1; otherwise the status is
            // thrown.
            byte transData[] = JNISerialize( faceInfo.handle, -1, handle, status );
            if( 1 == status[0] ) {
                return transData;
            }
            throw new NeoFaceGLException( status[0] );
        }
        throw new NeoFaceGLException( -90000 );
    }

    /**
     * 特徴抽出の互換性を設定する
     * @param version 設定値
     * @return 結果コード
     */
    public int SetParamFeatureCompatibility( int version ) {
        if( !(0 == handle) ) {
            // Here the version comes first and the handle last; keep that order to match the
            // native signature.
            return JNISetParamFeatureCompatibility( version, handle );
        } else {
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
     * @return 結果コード
     */
    public int SetParamLog( int logLevel, String logFolder, String logFile ) {
        if( !(0 == handle) ) {
            return JNISetParamLog( logLevel, logFolder, logFile, handle );
        } else {
            return -90000;
        }
    }

    /**
     * 対象インデックスを指定して顔画像から特徴量を抽出する（複数人）
     * @param faceInfo 顔情報
     * @param faceInfoPersonIndex 人物位置
     * @return 結果コード
     */
    public int CalcFeature( CFaceInfo faceInfo, int faceInfoPersonIndex ) {
        if( 0 != handle ) {
            // The index is passed unchanged and is not range-checked here; -1 behaves like the
            // single-argument form.
            return JNICalcFeature( faceInfo.handle, faceInfoPersonIndex, handle );
        }
        return -90000;
    }

    /**
     * 対象インデックスを指定して顔画像からアライメントを取得する（複数人）
     * @param faceInfo 顔情報
     * @param faceInfoPersonIndex 人物位置
     * @return アライメント
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public float[] GetAlignment( CFaceInfo faceInfo, int faceInfoPersonIndex ) throws NeoFaceGLException {
        if( 0 != handle ) {
            int status[] = new int [1];
            float alignment[] = JNIGetAlignment( faceInfo.handle, faceInfoPersonIndex, handle, status );
            if( 1 == status[0] ) {
                return alignment;
            }
            throw new NeoFaceGLException( status[0] );
        }
        throw new NeoFaceGLException( -90000 );
    }

    /**
     * 対象インデックスを指定して顔情報をシリアライズする（複数人）
     * @param faceInfo 顔情報
     * @param faceInfoPersonIndex 人物位置
     * @return シリアライズされたバイト列
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public byte[] Serialize( CFaceInfo faceInfo, int faceInfoPersonIndex ) throws NeoFaceGLException {
        if( 0 != handle ) {
            int status[] = new int [1];
            byte transData[] = JNISerialize( faceInfo.handle, faceInfoPersonIndex, handle, status );
            if( 1 == status[0] ) {
                return transData;
            }
            throw new NeoFaceGLException( status[0] );
        }
        throw new NeoFaceGLException( -90000 );
    }

    /********************************** JNIメソッド **********************************/
    
    public native int JNISetParamLog( int loglevel,String log_folder,String log_file, long Handle );

    // コンストラクタ
    public native long JNIConstructor( int status[] );

    // コピーコンストラクタ
    public native long JNICopyConstructor( int status[], long Handle );

    // アライメント抽出
    public native float[] JNIGetAlignment( long specifiedFaceInfo, int faceInfoPersonIndex, long Handle, int status[] );

    // 特徴抽出
    public native int JNICalcFeature( long specifiedFaceInfo, int faceInfoPersonIndex, long Handle );

    // 旧特徴 => 新特徴の変換
    public native byte[] JNIConvertFeature( byte tplData[], long Handle, int status[] );

    // デストラクタ
    public native void JNIDestructor( long Handle );

    // 特徴チェック
    public native int JNICheckFeature( byte inputTplData[], long Handle );

    // 再初期化
    public native int JNIInit( long Handle );

    // データ変換
    public native byte[] JNISerialize( long specifiedFaceInfo, int faceInfoPersonIndex, long Handle, int status[] );

    // 特徴互換性設定
    public native int JNISetParamFeatureCompatibility( int ver, long Handle );

    @Override
    public void close() throws Exception {
        // The destructor runs only for a nonzero handle, and the field is then zeroed, so repeated
        // close calls make no further native call.
        if( !(0 == handle) ) {
            JNIDestructor( handle );
        }
        handle = 0;
    }
}
