package kd.bos.isc.util.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.isc.util.connector.EventBindingCache.EventArgs;
import kd.bos.isc.util.connector.hub.IscHubServer;
import kd.bos.isc.util.connector.server.ConnectorCallback;
import kd.bos.isc.util.connector.server.ConnectorContext;
import kd.bos.isc.util.connector.server.deploy.JdbcConnectorContext;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.misc.Cipher;
import kd.bos.isc.util.misc.Json;
import kd.bos.isc.util.misc.NetUtil;
import kd.bos.isc.util.misc.StringUtil;

/**
 * Hub configuration on H2, the callback to the hub stand-in, and events pushed to it.
 */
class IscHubTest {

	private static final String DB = "jdbc:h2:mem:isc_hub_test;DB_CLOSE_DELAY=-1";

	private static IscHubServer hub;
	private static Connection cn;

	@BeforeAll
	@SuppressWarnings("unchecked")
	static void start() throws Exception {
		Map<String, Object> data = (Map<String, Object>) Json.toObject("{\"target_oids\":[{\"src_oid\":\"S1\","
				+ "\"src_cn_number\":\"erp\",\"src_table\":\"t_src\",\"target_cn_number\":\"crm\",\"tar_table\":\"t_tar\","
				+ "\"target_oid\":\"T1\"}],\"value_mappings\":{\"unit\":{\"kg\":\"KGM\"}}}");
		hub = new IscHubServer(0, "admin", "pw", 1 << 20, data);
		hub.start();
		cn = DriverManager.getConnection(DB, "sa", "");
		IscHubConfigUtil.createIscHubServerTable(cn, "clob");
		IscHubConfigUtil.createIscHubPermitTable(cn, "clob");
		assertNull(IscHubConfigUtil.loadIscHubServerInfo(cn, "dc1"));
		String key = "{\"user\":\"admin\",\"password\":\"pw\",\"accountId\":\"acc1\",\"isc_hub\":\"hub1\"}";
		IscHubConfigUtil.saveIscHubServerInfo(cn, hub.getURL() + "/", Cipher.encrypt(key), PermissionMode.WHITE_LIST);
	}

	@AfterAll
	static void stop() throws Exception {
		hub.stop();
		cn.close();
	}

	@Test
	void hubConfigurationRegistersLoginAndPermits() {
		Map<String, String> login = IscHubConfigUtil.loadIscHubServerInfo(cn, "dc1");
		assertEquals("admin", login.get("user"));
		assertEquals(hub.getURL(), ConnectorCallback.getIerpServerURL("dc1"));
		assertEquals(PermissionMode.WHITE_LIST, ConnectorCallback.getPermissionMode("dc1"));
		assertEquals("hub1", ConnectorCallback.getIscHub("dc1"));
		assertEquals(login, EventBindingUtil.getLoginInfo("hub1"));

		IscHubConfigUtil.saveIscHubPermit(cn, "T_Order", "READ,WRITE");
		IscHubConfigUtil.saveIscHubPermit(cn, "t_item", "READ");
		Map<String, String> config = new HashMap<>();
		config.put("JDBC_URL", DB);
		config.put("JDBC_USER", "sa");
		ConnectorContext ctx = new JdbcConnectorContext(config);
		assertTrue(IscHubConfigUtil.hasPermission("dc1", "t_order", ConnectorContext.Operation.WRITE, ctx));
		assertTrue(IscHubConfigUtil.hasPermission("dc1", "T_ITEM", ConnectorContext.Operation.READ, ctx));
		assertFalse(IscHubConfigUtil.hasPermission("dc1", "t_item", ConnectorContext.Operation.WRITE, ctx));
		assertFalse(IscHubConfigUtil.hasPermission("dc1", "t_other", ConnectorContext.Operation.READ, ctx));
	}

	@Test
	void callbackLogsInCallsAndRetriesUnauthorized() {
		Map<String, String> login = IscHubConfigUtil.loadIscHubServerInfo(cn, "dc1");
		assertEquals("T1", ConnectorCallback.lookupTargetOID("dc1", "S1", "erp", "t_src", "crm", "t_tar"));
		assertNull(ConnectorCallback.lookupTargetOID("dc1", "S2", "erp", "t_src", "crm", "t_tar"));
		assertEquals("KGM", ConnectorCallback.findMappingValue("dc1", "unit", "kg"));
		String token = ConnectorCallback.getAccessToken(login);
		assertEquals(token, ConnectorCallback.getAccessToken(login));

		// The hub forgets the token: the call is refused, logs in again and succeeds.
		NetUtil.readText(NetUtil.httpPost(hub.getURL() + "/api/logout.do", "{\"access_token\":\"" + token + "\"}"));
		assertEquals("KGM", ConnectorCallback.findMappingValue("dc1", "unit", "kg"));
		assertNotEquals(token, ConnectorCallback.getAccessToken(login));
	}

	@Test
	void eventBindingsArePushedToTheHub() throws Exception {
		IscHubConfigUtil.loadIscHubServerInfo(cn, "dc1");
		try (Statement s = cn.createStatement()) {
			s.execute("create table T_ISCB_CON_EVT_BND(fisc_hub varchar(100), fentity varchar(100), ftrigger_type varchar(20),"
					+ " ftrigger_id varchar(20), fevents varchar(200), frequired_fields varchar(2000))");
			s.execute("insert into T_ISCB_CON_EVT_BND values('hub1','bd_customer','SCHEMA','1001','save,audit','{\"name\":1}'),"
					+ "('hub1','bd_customer','flow','2002','audit','{}')");
		}
		List<Statement> made = new ArrayList<>();
		EventBindingCache.init("dc1", (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Connection.class }, (p, m, a) -> {
					Object r = m.invoke(cn, a);
					if (r instanceof Statement) {
						made.add((Statement) r);
					}
					return r;
				}));
		assertTrue(made.get(0).isClosed());
		assertEquals(1, EventBindingCache.find("dc1", "bd_customer", "save").size());
		assertTrue(EventBindingCache.find("dc1", "bd_other", "save").isEmpty());
		List<EventArgs> audit = EventBindingCache.find("dc1", "bd_customer", "audit");
		assertEquals(2, audit.size());
		assertEquals(1, audit.get(0).getRequiredFields().get("name"));

		Map<String, Object> row = Collections.singletonMap("name", (Object) "ACME");
		for (EventArgs a : audit) {
			new RemoteEventPusher().push(cn, a.getIscHub(), a.getTriggerType(), a.getTriggerId(), Arrays.asList(row));
		}
		List<Map<String, Object>> got = hub.getTriggered();
		assertEquals("TriggerSchemaService", got.get(0).get("command"));
		assertEquals("1001", got.get(0).get("trigger_id"));
		assertEquals(Arrays.asList(row), got.get(0).get("rows"));
		assertEquals("TriggerFlowService", got.get(1).get("command"));

		assertThrows(IscBizException.class, () -> EventBindingUtil.TriggerType.get("mail"));
		assertThrows(IscBizException.class, () -> EventBindingUtil.getLoginInfo("hub9"));
	}

	@Test
	void wrongPasswordFailsWithTheHubsMessage() {
		Map<String, String> login = new HashMap<>();
		login.put("user", "admin");
		login.put("password", "wrong");
		login.put("accountId", "acc2");
		login.put("ierp_server_url", hub.getURL());
		ConnectorCallback.registerLoginInfo("dc2", login);
		IscBizException e = assertThrows(IscBizException.class,
				() -> ConnectorCallback.findMappingValue("dc2", "unit", "kg"));
		assertTrue(e.getMessage().contains("acc2"), e.getMessage());
		assertTrue(StringUtil.getMessage(e).contains("用户名或密码错误"), StringUtil.getMessage(e));
	}
}
