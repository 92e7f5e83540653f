package kd.bos.isc.util.flow.core.plugin;

/** <code>{@link kd.bos.isc.util.flow.core.Flow}</code>生命周期同步监听器 */
public interface FlowExecutionSync extends Synchronizer {

}
