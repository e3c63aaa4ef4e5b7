/*
 * Stand-in for the face engine's native library (libNeoFaceGL2_1.so), which cannot be had.
 * It only lets System.loadLibrary("NeoFaceGL2_1") succeed: before any engine function is called,
 * the licence handshake asks the server for its magic number, and the stand-in server always
 * refuses, so no native method of com.zenlabex.jp.neofacegl2 is ever reached.
 */
int JNI_OnLoad(void *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return 0x00010006; /* JNI_VERSION_1_6 */
}
