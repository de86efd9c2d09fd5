/*
 * Expects comandoLEPDS on a freshly built ComunicacaoSageApu, with nothing started, to fail with
 * CanalDeComunicacaoException.
 */
package smart.gateway.core;

import junit.framework.TestCase;

import smart.gateway.util.CanalDeComunicacaoException;

public class ComunicacaoSageApuTest extends TestCase {
	public void testComandoAntesDeIniciar() throws Exception {
		try {
			new ComunicacaoSageApu().comandoLEPDS();
			fail();
		} catch (CanalDeComunicacaoException e) {
		}
	}
}
