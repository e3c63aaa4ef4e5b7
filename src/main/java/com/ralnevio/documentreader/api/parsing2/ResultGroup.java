package com.ralnevio.documentreader.api.parsing2;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of extra text results the reader adds itself, such as the scan time (group 25).
 */
public class ResultGroup {
    public int groupId;
    public List<TextField> fields = new ArrayList<>();

    public ResultGroup() {
    }
}
