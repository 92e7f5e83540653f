/*
 * Script function query_list: runs a query and returns every row as a DataRow list, and also holds
 * the result-size limit used by the other query functions. The limit is read once at class load
 * from ISC_QUERY_MAX_SIZE; each row's size is added to a running total, and the query fails as
 * soon as that total exceeds it.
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

public class QueryList implements NativeFunction {

    public String name() {
        return "query_list";
    }


    public Object call(ScriptContext ctx, Object[] args) {
        Connection cn = (Connection) args[0];
        if (cn == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("第一个参数数据库连接为空，不能执行SQL查询!", "QueryList_0", "bos-isc-util"));
        } else {
            String sql = D.s(args[1]);
            @SuppressWarnings("unchecked") List<Object> values = args.length == 2 ? Collections.emptyList() : (List<Object>) args[2];
            @SuppressWarnings("unchecked") List<Integer> types = args.length == 2 ? Collections.emptyList() : (List<Integer>) args[3];
            ObjectReader<DataRow> reader = DbUtil.executeQuery(cn, sql, values, types);
            try {
                List<DataRow> list = new ArrayList();
                int total_bytes = 0;
                for (DataRow item = reader.read(); item != null; item = reader.read()) {
                    // The running total is carried through the loop, so the check fires on the
                    // first row that pushes the sum past the limit.
                    total_bytes = checkTotalBytes(total_bytes, item);
                    list.add(item);
                }
                return list;
            } finally {
                reader.close();
            }
        }
    }

    /**
     * 查询结果集允许的最大字节数
     */
    private static volatile int MAX_SIZE;

    /*
     类加载时读取上限
     */
    static {
        initResultSetMaxSize();
    }

    static int checkTotalBytes(int total_bytes, final DataRow item) {
        total_bytes += DbUtil.calcBytes(item);
        checkTotalBytes(total_bytes);
        return total_bytes;
    }

    public static void checkTotalBytes(final Object result) {
        // Measures an already-built result as a whole, for callers that check after the fact
        // rather than row by row.
        long total_bytes = DbUtil.getObjectSize(result);
        checkTotalBytes(total_bytes);
    }

    private static void checkTotalBytes(final long total_bytes) {
        final int max_size = getResultSetMaxSize();
        // A total equal to the limit is allowed; only a strictly larger total throws.
        if (total_bytes > max_size) {
            throw new RuntimeException(String.format(ResManager.loadKDString("查询结果超过了“%1$s”字节，此措施是为了限制查询结果集的大小以降低系统OOM的风险。建议解决办法：调整业务实现为分批处理避免一次查询太多数据，或联系管理员调整JVM系统参数 ISC_QUERY_MAX_SIZE 提高上限。", "QueryList_4", "bos-isc-util"), max_size));
        }
    }

    public static int getResultSetMaxSize() {
        return MAX_SIZE;
    }

    public static void initResultSetMaxSize() {
        int defaultMaxSize = 2000_0000;
        try {
            // The system property wins over an environment variable of the same name.
            String s = System.getProperty("ISC_QUERY_MAX_SIZE");
            if (s == null) {
                s = System.getenv("ISC_QUERY_MAX_SIZE");
            }
            int max_size = D.i(s);
            // A zero or negative parsed value gives 19,999,999; a positive one is raised to at
            // least 10,000, so 5000 yields 10,000 while 50000 stays 50,000.
            if (max_size <= 0) {
                MAX_SIZE = defaultMaxSize - 1;
            } else {
                // 安全输入，最小值以1W为底线
                MAX_SIZE = Math.max(1_0000, max_size);
            }
        } catch (Throwable e) {
            // Any failure while reading or parsing sets the limit to 20,000,001.
            MAX_SIZE = defaultMaxSize + 1;
        }
    }
}
