/*
 * Checked exception carrying the native status code that made a CVerify constructor fail.
 */
package com.zenlabex.jp.neofacegl2;

public class NeoFaceGLException extends Exception {
    private int m_iErrCode   = 0;

    public NeoFaceGLException(int iErrCode) {
        m_iErrCode = iErrCode;
    }

    public int getErrCode() {
        return m_iErrCode;
    }
}
