/*
 * Runs the HTTP endpoint for the connector. POST bodies are JSON maps of command parameters. Each
 * one is turned into a `ConnectorContext` by the configured `ContextFactory` and run through
 * `CommandDispatcher`, and the result or throwable is written back as JSON. `init` records where
 * `connector.ini` is and loads it; a GET on any other path reloads it at most once a minute.
 * Loading sets the server URL, builds the factory by reflection and registers the executors it
 * returns.
 */
package kd.bos.isc.util.connector.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.isc.util.dt.D;
import kd.bos.isc.util.except.IscBizException;
import kd.bos.isc.util.misc.FileUtil;
import kd.bos.isc.util.misc.Json;

public class ConnectionProxy extends HttpServlet {

	public static final String ISC_SERVICE_URL="/app/iscb/IscServiceDispatcher";
	/**服务器的URL，来自connector.ini中的IERP_SERVER_URL
	 * 
	 */
	private static String IERP_SERVER_URL=null;
	/**设置服务器的URL 
	 * 
	 * @param url 服务器的URL
	 */
	public static void setIerpServerURL(String url) {
		IERP_SERVER_URL=url.endsWith("/")?url.substring(0,url.length()-1):url;
	}
	/**
	 * 获取服务器地址，未配置时抛出异常
	 * @return
	 */
	public static String getIerpServerURL(){
		// Stays null until `innerInit` or `setIerpServerURL` sets it, so callers get this
		// exception instead of a null URL.
		if (IERP_SERVER_URL != null)
			return IERP_SERVER_URL;
		throw new IscBizException(
				ResManager.loadKDString(
						" 请修改 connector.ini 添加苍穹服务器URL（IERP_SERVER_URL）配置项！",
						"ConnectionProxy_0", "bos-isc-util",
						new Object[0]));
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		if (req.getRequestURI().endsWith("/version")) {
			// A fixed protocol version string, written in the platform default charset.
			String version="4.0";
			res.getOutputStream().write(version.getBytes(Charset.defaultCharset()));
		} else if(req.getRequestURI().endsWith("/threads")) {
			// Thread stacks are shown only to a caller on this machine.
			if (InetAddress.getByName(req.getRemoteAddr()).isLoopbackAddress())
				ThreadDump.dump(res.getWriter());
			else
				res.sendError(HttpServletResponse.SC_FORBIDDEN);
		}else {
			long now=System.currentTimeMillis();
			res.setContentType("text/plain; charset=utf-8");
			// Reloads only if the last reload was more than 60,000 ms ago. For example, a GET 59 s
			// after the last one answers "NOP", and one at 61 s reloads and answers "OK".
			if(last_time<now-60*1000L) {
				last_time = now;
				innerInit();
				res.getOutputStream().write("OK".getBytes(Charset.defaultCharset()));
			}else {
				res.getOutputStream().write("NOP".getBytes(Charset.defaultCharset()));
			}
			
		}
	}

	/**
	 * Starts at class-load time, so the first GET-triggered reload can happen only a minute after
	 * loading.
	 */
	private static volatile long last_time=System.currentTimeMillis();
	private static final ThreadLocal<Long> invokeTime=new ThreadLocal<>();
	/**
	 * Outside a `doPost` call there is no stored time, so the current time is returned.
	 */
	public static long getInvokeTime() {
		Long t=invokeTime.get();
		return t==null?System.currentTimeMillis():t;
	}
	
	private static final long serialVersionUID = 4224660522024527321L;

	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		try{
			invokeTime.set(System.currentTimeMillis());
			Map<String, Object> params = readParams(req);		
			String url=req.getRequestURL().toString();
			ConnectorContext ctx=CONTEXT_FACTORY.parseURL(url,req.getQueryString(), params);
			Object data = CommandDispatcher.execute(ctx, params);
			res.getOutputStream().write(Json.toString(data).getBytes(D.UTF_8));
			
		}catch (Throwable e) {
			String json = Json.toString(e);
			res.getOutputStream().write(json.getBytes(D.UTF_8));
		}
		finally {
			invokeTime.remove();
		}
	}

	private Map<String, Object> readParams(HttpServletRequest req) throws IOException {
		Reader reader=new InputStreamReader(req.getInputStream(),"UTF-8");
		try{
			return (Map<String, Object>) Json.toObject(reader);
		}finally{
			reader.close();
		}
	}

	private static String path;
	
	public void init(ServletConfig config) throws ServletException {
		path = config.getServletContext().getRealPath("/WEB-INF/connector.ini");
		innerInit();
	}

	/**
	 * `synchronized` serializes concurrent reloads. The two removed keys are not passed to
	 * `factory.init`, which receives only the remaining ini entries. `CONTEXT_FACTORY` is replaced
	 * only after the factory initialises and all its executors are registered, so a failed reload
	 * leaves the previous factory in place.
	 */
	public static synchronized void innerInit() {
		Map<String, String> map = Util.ini2map(FileUtil.read(path));
		IERP_SERVER_URL = map.remove("IERP_SERVER_URL");
		String className = map.remove("CONTEXT_FACTORY");
		try {
			ContextFactory factory = (ContextFactory) Class.forName(className).newInstance();
			List<CommandExecutor> list = factory.init(map);
			for(CommandExecutor e : list)
				CommandDispatcher.addExecutor(e);
			CONTEXT_FACTORY = factory;
		} catch (Exception e) {
			throw D.e(e);
		}
	}
	
	private static ContextFactory CONTEXT_FACTORY;
	
}
