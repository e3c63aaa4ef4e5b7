package com.ralnevio.documentreader.api.parsing2;

/**
 * The result slot kept for each scenario of the field list, in the same order.
 */
public class ResultItem {
    public DocumentReaderResults results;

    public ResultItem() {
    }
}
