package com.ralnevio.documentreader.api.parsing2;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra result groups of a scan.
 */
public class ResultSet {
    public List<ResultGroup> groups = new ArrayList<>();

    public ResultSet() {
    }
}
