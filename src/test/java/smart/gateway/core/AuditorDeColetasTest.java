/*
 * Checks the rolling history of ten kept by AuditorDeColetas: one test feeds it coletas built by
 * createColeta and asserts that the constancy check is false until ten equal coletas are held, and
 * false again once a differing one enters.
 */
package smart.gateway.core;

import junit.framework.TestCase;

import smart.gateway.coleta.AuditorDeColetas;
import smart.gateway.coleta.Coleta;
import smart.util.Snooze;

public class AuditorDeColetasTest extends TestCase {
	@SuppressWarnings("unchecked")
	public void test() {
		AuditorDeColetas auditor = new AuditorDeColetas();

		assertFalse(auditor.ultimasDezColetasSaoIguais());
		
		auditor.addColeta(createColeta("pas1"));

		assertFalse(auditor.ultimasDezColetasSaoIguais());
		
		for (int cont = 0; cont < 10; cont++) {
			auditor.addColeta(createColeta("pas1"));
		}
	
		// Eleven adds leave ten held, all with equal data.
		assertTrue(auditor.ultimasDezColetasSaoIguais());
		
		auditor.addColeta(createColeta("pas1", "pas2"));
		
		// The oldest coleta is dropped, so nine pas1 coletas plus one mixed coleta give false.
		assertFalse(auditor.ultimasDezColetasSaoIguais());
		
		// Ten adds would already push the mixed coleta out of the history of ten.
		for (int cont = 0; cont <= 10; cont++) {
			auditor.addColeta(createColeta("pas1", "pas2", "pas3"));
		}
	
		assertTrue(auditor.ultimasDezColetasSaoIguais());
	}

	@SuppressWarnings("unchecked")
	private Coleta createColeta(String... dados) {
		Coleta<String> coleta = new Coleta<String>();
		for (String dado : dados) {
			coleta.addData(dado);			
		}
		
		// The pause spaces out creation times, but equalsData compares only the data.
		Snooze.snoozeForNMiliseconds(150);
		
		return coleta;
	}

}
