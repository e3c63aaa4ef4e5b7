/*
 * Wraps a native object reached through JNI. The constructor obtains its handle and throws unless
 * the native status is 1. GrayScale hands the caller's input and output arrays, plus that handle,
 * to the native conversion. close passes the handle to the native destructor.
 */
package com.zenlabex.jp.neofacegl2;

import java.io.IOException;

/**
 * カラー画像処理クラス
 *
 */
public class CBmpColor implements AutoCloseable {

    // ネイティブオブジェクトのハンドル
    public long handle = 0;

    /**
     * コンストラクタ
     * @exception NeoFaceGLException NeoFaceGLの例外
     */
    public CBmpColor() throws NeoFaceGLException {
        super();
        int status[] = new int [1];
        handle = JNIConstructor( status );
        // Status 1 is the only success value; any other code becomes the exception's code.
        if( 1 != status[0] ) {
            throw new NeoFaceGLException( status[0] );
        }
    }

    /**
     * グレースケール画像生成
     * @param inRGBA24Image RGBA形式画像データ
     * @param outGrayImage Gray画像データ
     * @return 結果コード
     */
    public int GrayScale( byte inRGBA24Image[], byte outGrayImage[] ) {
        return JNIGrayScale( inRGBA24Image,  outGrayImage, handle );
    }



    /********************************** JNIメソッド **********************************/

    public native long JNIConstructor( int status[] );
    public native int JNIGrayScale( byte inRGBA24Image[], byte outGrayImage[], long Handle );

    @Override
    public void close() throws IOException {
        JNIDestructor( handle );
    }

    // デストラクタ
    public native void JNIDestructor( long Handle );
}
