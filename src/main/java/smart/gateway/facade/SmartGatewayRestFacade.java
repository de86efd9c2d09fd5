/*
 * Runs an embedded Jetty server that serves one web application at the root context path on a
 * given host and port. Every constructor ends in createServer; the no-argument form takes the port
 * from SmartGatewayProperties and binds all IPv4 interfaces.
 */
package smart.gateway.facade;

import java.net.URL;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import smart.gateway.core.SmartGatewayException;
import smart.gateway.util.SmartGatewayProperties;

public class SmartGatewayRestFacade 
{
	private static Logger LOGGER = Logger.getLogger(SmartGatewayRestFacade.class);
	private Server server;

	public SmartGatewayRestFacade(final String url, final Integer port)
	{
		
		this.server = createServer(url, port);
	}
	
	public SmartGatewayRestFacade(final Integer port)
	{
		this("0.0.0.0", port);
	}
	
	public SmartGatewayRestFacade()
	{
		this(SmartGatewayProperties.getInstance().getRestPort());
	}
	
	public void start() throws SmartGatewayException 
	{
		LOGGER.info("Starting rest facade!");
		
		if(!this.server.isStarted())
		{
			try 
			{
				this.server.start();
				// join blocks until the server stops, so start does not return while the facade is
				// serving, and stop has to be called from another thread; calling start on a
				// server that is already started does nothing.
				this.server.join();
			} 
			catch (Exception e) 
			{
				throw new SmartGatewayException(e);
			}
		}
	}

	public void stop() throws SmartGatewayException
	{
		if(this.server.isRunning())
		{
			try 
			{
				this.server.stop();
			} 
			catch (Exception e) 
			{
				throw new SmartGatewayException(e);
			}
		}
	}
	
	private Server createServer(final String url, final Integer porta)
	{
		final Server server = new Server();
		final ServerConnector http = new ServerConnector(server);
		http.setHost(url);
		http.setPort(porta);
		// Idle connections are closed after 30000 ms, that is 30 seconds.
		http.setIdleTimeout(30000);
		server.addConnector(http);
		
		final WebAppContext wac = new WebAppContext();
		wac.setContextPath("/");
		final String dir = SmartGatewayProperties.getInstance().getWebInfDir();
		
		// The configured web directory is looked up on the classpath first, which also finds it
		// inside a jar; if it is not found there, the string is used as a plain path.
		final URL resourceDir = SmartGatewayRestFacade.class.getClassLoader().getResource(dir);
		
		if(resourceDir != null)
		{
			wac.setWar(resourceDir.toExternalForm());			
		}
		else
		{
			wac.setWar(dir);
		}
		
		server.setHandler(wac);
		server.addConnector(http);
		LOGGER.info("Criando interface REST em "+url+" na porta "+porta+", WEB-INF dir: "+wac.getWar()+"!");
		return server;
	}
}
