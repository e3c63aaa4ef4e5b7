/*
 * Rectangle stored as four public long edges: left, top, right, bottom.
 */
package com.zenlabex.jp.neofacegl2;

public class RECT {
    public long left;
    public long top;
    public long right;
    public long bottom;
}
