/*
 * Checks that error descriptors render their message templates. Numbered placeholders are filled
 * from the arguments passed to create, or from the wrapped cause's message. The tests also check
 * that the cause and the descriptor's code are carried on the resulting exception.
 */
package kd.bos.isc.util.err;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import kd.bos.isc.util.except.IscBizException;

class ResourceBundleTest {

	@Test
	void descriptorsRenderTheirTemplates() {
		IOException io = new IOException("disk full");
		// wrap fills the reason from the cause's message and keeps the very same cause object.
		IscBizException x = CommonError.OUTPUT_WRITER_FAILURE.wrap(io);
		assertEquals("数据写入失败，原因是：disk full", x.getMessage());
		assertSame(io, x.getCause());
		assertEquals("CommonError_11", x.getCode());

		// When create gets a throwable first, the remaining arguments fill the placeholders in
		// order.
		IscBizException e = CommonError.REQUEST_SEND_ERROR.create(io, "http://h/x", "timeout");
		assertEquals("网络请求失败，URL是：http://h/x，原因是：timeout", e.getMessage());

		IscBizException c = CommonError.LOCK_TIMEOUT.create(500, "job");
		assertEquals("在要求的时间范围（500毫秒）内未能获取锁（job），请重试操作或通知系统管理员。", c.getMessage());
		// When the first argument is not a throwable, it fills a placeholder like the others, and
		// the cause stays null.
		assertNull(c.getCause());
	}

	@Test
	void placeholderRules() {
		// A cause without a message is named by its class; a missing argument leaves #{n} as written.
		assertEquals("SQL更新失败，原因是：java.lang.InterruptedException",
				DatabaseError.SQL_UPDATE_FAILURE.wrap(new InterruptedException()).getMessage());
		assertEquals("第2个SQL参数设置失败，参数值是：#{1}",
				DatabaseError.PARAMETER_ERROR.create(null, "2").getMessage());
		// Placeholders beyond the supplied arguments stay literal, even in a multi-line template.
		assertEquals("null\r\n\r\nURL：u\r\n错误码：#{2}\r\nResponse Headers：#{3}",
				CommonError.UNKNOWN_SERVER_ERROR.create(null, "u").getMessage());
	}
}
