package com.ralnevio.documentreader.api.parsing2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The text result: the fields grouped by field type and LCID, each with its values from every
 * source, and the overall status (0 failed, 1 passed, 2 not checked).
 */
public class FieldSet {
    public int status;
    public List<Field> fields = new ArrayList<>();
    public boolean flag;

    public FieldSet() {
    }

    /**
     * One text field: its type, LCID, status and the values read from each source.
     */
    public static class Field {
        public int fieldType;
        public int lcid;
        public int status;
        public List<TextField> values = new ArrayList<>();

        /**
         * The first non-empty value, or null.
         */
        public String getValue() {
            for (TextField value : values) {
                if (value != null && value.value != null && !value.value.isEmpty())
                    return value.value;
            }
            return null;
        }
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public static FieldSet fromJson(JSONObject json) {
        if (json == null)
            return null;
        FieldSet set = new FieldSet();
        set.status = json.optInt("status");
        JSONArray groups = json.optJSONArray("fields");
        if (groups != null) {
            for (int i = 0; i < groups.length(); i++) {
                JSONObject group = groups.optJSONObject(i);
                if (group == null)
                    continue;
                Field field = new Field();
                field.fieldType = group.optInt("fieldType");
                field.lcid = group.optInt("lcid");
                field.status = group.optInt("status");
                JSONArray values = group.optJSONArray("values");
                if (values != null) {
                    for (int j = 0; j < values.length(); j++) {
                        TextField value = TextField.fromJson(values.optJSONObject(j));
                        if (value != null)
                            field.values.add(value);
                    }
                }
                set.fields.add(field);
            }
        }
        return set;
    }
}
