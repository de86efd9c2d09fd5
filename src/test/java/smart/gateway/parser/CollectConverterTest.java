/*
 * Feeds raw lines to CollectConverter for each target type and checks which lines survive and how
 * they are parsed. Points are two tokens separated by a space or a comma. Events and alarms are
 * fixed-width columns whose leading time has milliseconds for events and none for alarms. Lines
 * that do not fit are dropped without losing the rest of the batch, and a null collection converts
 * to null.
 */
package smart.gateway.parser;

import java.util.Arrays;
import java.util.Locale;

import junit.framework.TestCase;

import smart.gateway.coleta.Coleta;
import smart.util.SmartCalendar;

public class CollectConverterTest extends TestCase
{
	// As linhas de exemplo de TestadorGateway.
	private static final String SDE_LINHA = "00:11:23.250 NTD Disjuntor Abriu                           NTD:12H1:52               Disjuntor 12H1";
	/**
	 * Its time lacks the event's '.250', four characters shorter, so the alarm columns start at
	 * other offsets.
	 */
	private static final String ALR_LINHA = "00:11:49 NTD Disjuntor Abriu                           NTD:12H2:52               Disjuntor 12H1";

	public void testPontos()
	{
		// 'P3 1 2' has three tokens and 'P4 x' has no number, so both are dropped, while '7' comes
		// back as 7.0.
		Coleta<PAS> pas = CollectConverter.convert(coleta("P1 12.5", "P2,7", "P3 1 2", "P4 x"), PAS.class);
		assertEquals("[P1,12.5, P2,7.0]", pas.getData().toString());

		Coleta<PDS> pds = CollectConverter.convert(coleta("K1 A", "K2,F", "K3 a"), PDS.class);
		// Only 'A' gives ABER here; lowercase 'a' gives FECH, the same as 'F'.
		assertEquals("[K1,ABER, K2,FECH, K3,FECH]", pds.getData().toString());
		assertTrue(pds.getData().iterator().next().isOpen());
	}

	public void testEventosEAlarmes()
	{
		// Uma linha curta demais eh descartada sem perder as outras do lote.
		Coleta<SDE> sdes = CollectConverter.convert(coleta(SDE_LINHA.substring(0, 40), SDE_LINHA), SDE.class);
		assertEquals(1, sdes.size());
		SDE sde = sdes.iterator().next();
		assertEquals("NTD:12H1:52,NTD Disjuntor Abriu,Disjuntor 12H1", sde.toString());
		// The event keeps the 250 ms from its time column.
		assertEquals("00:11:23.250", new SmartCalendar(sde.getTime()).toString("HH:mm:ss.SSS", Locale.ROOT));

		// A linha curta demais para a coluna da descricao eh descartada.
		Coleta<ALR> alrs = CollectConverter.convert(coleta(ALR_LINHA, ALR_LINHA.substring(0, 80)), ALR.class);
		assertEquals(1, alrs.size());
		ALR alr = alrs.iterator().next();
		assertEquals("NTD:12H2:52,NTD Disjuntor Abriu,Disjuntor 12H1", alr.toString());
		// The alarm time parses to whole seconds only.
		assertEquals("00:11:49", new SmartCalendar(alr.getTime()).toString("HH:mm:ss", Locale.ROOT));

		// A null input gives null rather than an empty collection.
		assertNull(CollectConverter.convert(null, SDE.class));
	}

	private static Coleta<String> coleta(String... linhas)
	{
		// Uses the constructor without a time, unlike the differ test, which also passes one.
		return new Coleta<String>(Arrays.asList(linhas));
	}
}
