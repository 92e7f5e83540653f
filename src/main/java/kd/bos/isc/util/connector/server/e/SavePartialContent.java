/*
 * Answers "save_partial_content" by storing one hex-encoded chunk of a task's data under its index
 * through SerializableResultManager, then returns true.
 */
package kd.bos.isc.util.connector.server.e;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.connector.server.AbstractCommandExecutor;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.connector.server.SerializableResultManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.dt.i.Hex;
import kd.bos.isc.util.except.IscBizException;

/**
 * 增量保存数据分组
 */
public class SavePartialContent extends AbstractCommandExecutor {

    @Override
    public String getCommand() {
        return "save_partial_content";
    }

    @Override
    protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
        String taskId = D.s(params.get("taskId"));
        int index = D.i(params.get("index"));
        String dataStr = D.s(params.get("chunk"));
        // Only a missing chunk is rejected here; taskId and index get no check.
        if (dataStr == null) {
            throw new IscBizException(ResManager.loadKDString("需要保存的文件块内容为空", "SavePartialContent_0", "bos-isc-util"));
        }
        byte[] chunk = Hex.decode(dataStr);
        // The chunk with index 1 also creates the task's temporary main record before it is saved.
        // A task whose chunk 1 is never sent gets no main record from this command.
        if (index == 1) {
            SerializableResultManager.saveTmpMainRecord(ctx, taskId);
        }
        SerializableResultManager.saveChunk(ctx, taskId, index, chunk, true);
        return Boolean.TRUE;
    }
}
