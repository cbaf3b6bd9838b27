// Stand-in for the platform's datalist: the rows an action works on.
package org.joget.apps.datalist.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataList {
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public List<Map<String, Object>> getRows() {
        return rows;
    }
}
