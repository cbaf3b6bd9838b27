package id.co.valroza.ait.fsm.plugin.aw.webservice.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class QueryUtils {

    /**
     * Appends " WHERE a AND b ..."; an empty list appends nothing.
     */
    public static void appendWheres(StringBuilder query, List<String> wheres) {
        if (!wheres.isEmpty()) {
            query.append(" WHERE ").append(String.join(" AND ", wheres));
        }
    }

    /**
     * Binds the values in order, from index 1.
     */
    public static void appendParams(PreparedStatement ps, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
    }
}
