/*
 * Checks that the collection differ passes its first collection through whole with its time. It
 * then drops lines repeated from the previous collection and always returns single-token lines. It
 * gives an empty result when fed its own current collection, and it rejects null.
 */
package smart.gateway.coleta;

import java.util.Arrays;

import junit.framework.TestCase;

public class DiferenciadorDeColetasTest extends TestCase {
	public void testGetDiff() {
		DiferenciadorDeColetas diferenciador = new DiferenciadorDeColetas();

		Coleta<String> diff = diferenciador.getDiff(new Coleta<String>(5, Arrays.asList("P1 1.0", "P2,2.0", "SO")));
		assertEquals("[P1 1.0, P2,2.0, SO]", diff.getData().toString());
		assertEquals(5, diff.getTime());

		// P1 repetido sai; P2 mudou; a linha de um token volta sempre.
		diff = diferenciador.getDiff(new Coleta<String>(6, Arrays.asList("P1 1.0", "P2 3.0", "SO")));
		assertEquals("[P2 3.0, SO]", diff.getData().toString());

		// Even the single-token SO line is absent here, so feeding back the stored collection
		// yields nothing.
		assertTrue(diferenciador.getDiff(diferenciador.getColeta()).isEmpty());

		try {
			diferenciador.getDiff(null);
			fail();
		} catch (ColetaInvalidaException e) {
		}
	}
}
