/*
 * Script function query_column: runs a query and returns a list holding only the first column of
 * every row, in row order. Rows are streamed from the reader, and each one is charged against the
 * shared size limit in QueryList before its value is kept.
 */
package kd.bos.isc.util.connector.s;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.script.ScriptContext;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.db.DataRow;
import kd.bos.isc.util.db.DbUtil;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.io.ObjectReader;
import kd.bos.isc.util.script.core.NativeFunction;

public class QueryColumn implements NativeFunction {

    public String name() {
        return "query_column";
    }

    public Object call(ScriptContext ctx, Object[] args) {
        Connection cn = (Connection) args[0];
        if (cn == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("第一个参数数据库连接为空，不能执行SQL查询!", "QueryColumn_0", "bos-isc-util"));
        } else {
            String sql = D.s(args[1]);
            // With only a connection and SQL, empty value and type lists are passed, so one
            // executeQuery call serves both forms.
            @SuppressWarnings("unchecked") List<Object> values = args.length == 2 ? Collections.emptyList() : (List<Object>) args[2];
            @SuppressWarnings("unchecked") List<Integer> types = args.length == 2 ? Collections.emptyList() : (List<Integer>) args[3];
            ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, sql, values, types);

            try {
                List<Object> list = new ArrayList();
                int total_bytes = 0;
                for (DataRow item = reader.read(); item != null; item = reader.read()) {
                    // The whole row's size is counted, not only the kept column, so wide rows can
                    // reach the limit even when little is returned.
                    total_bytes = QueryList.checkTotalBytes(total_bytes, item);
                    list.add(item.getValue(0));
                }
                return list;
            } finally {
                // Closing in finally releases the reader even when the size check throws midway.
                reader.close();
            }
        }
    }
}
