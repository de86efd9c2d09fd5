package smart.gateway.facade;

import smart.gateway.core.GatewayJavaImpl;

/**
 * Inicia o gateway Java (que inicia o gatewayc) e o serve pela interface REST.
 */
public class SmartGatewayServer
{
	public static void main(String[] args) throws Exception
	{
		SmartGatewayRestResource.setGateway(new GatewayJavaImpl());
		new SmartGatewayRestFacade().start();
	}
}
