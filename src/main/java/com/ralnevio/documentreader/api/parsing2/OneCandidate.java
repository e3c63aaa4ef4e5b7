/*
 * Maps one recognised-document entry of the core's JSON onto plain fields, reading the core's keys
 * ID, DocumentName, DocumentType, P and page_idx.
 */
package com.ralnevio.documentreader.api.parsing2;

import org.json.JSONObject;

/**
 * A document type the core recognised: its id, name, type and probability.
 */
public class OneCandidate {
    public int id;
    public String name;
    public int type;
    public double probability;
    public int pageIndex;

    public OneCandidate() {
    }

    public static OneCandidate fromJson(JSONObject json) {
        if (json == null)
            return null;
        OneCandidate candidate = new OneCandidate();
        candidate.id = json.optInt("ID");
        // A missing DocumentName stays null.
        candidate.name = json.optString("DocumentName", null);
        candidate.type = json.optInt("DocumentType");
        // P falls back to 0 when it is absent or not a number, so a missing probability looks like
        // a zero-probability match.
        candidate.probability = json.optDouble("P", 0);
        candidate.pageIndex = json.optInt("page_idx");
        return candidate;
    }
}
