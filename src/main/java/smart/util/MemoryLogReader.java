package smart.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Le as linhas completas acrescentadas a um arquivo desde a ultima leitura dele. A posicao em bytes
 * da ultima leitura fica em um arquivo de posicao (um por nome de arquivo) no diretorio dado, de
 * modo que sobrevive a novos leitores e ao reinicio do processo. Um arquivo nunca lido eh lido do
 * inicio.
 */
public class MemoryLogReader
{
	private File arquivo;
	private File arquivoPosicao;
	private boolean salvarPosicao;
	private String encoding = Charset.defaultCharset().name();

	public MemoryLogReader(String arquivo, String diretorioPosicoes, boolean salvarPosicao)
	{
		this.arquivo = new File(arquivo);
		this.arquivoPosicao = new File(diretorioPosicoes, this.arquivo.getName() + ".pos");
		this.salvarPosicao = salvarPosicao;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public Collection<String> getRecentData() throws IOException
	{
		long posicao = lerPosicao();
		byte[] dados;

		try (RandomAccessFile raf = new RandomAccessFile(arquivo, "r"))
		{
			dados = new byte[(int) Math.max(0, raf.length() - posicao)];
			raf.seek(posicao);
			raf.readFully(dados);
		}

		// Apenas linhas completas: o que vem depois do ultimo '\n' fica para a proxima leitura.
		int fim = dados.length;
		while (fim > 0 && dados[fim - 1] != '\n')
		{
			fim--;
		}

		Collection<String> linhas = new LinkedList<String>();
		if (fim > 0)
		{
			for (String linha : new String(dados, 0, fim - 1, encoding).split("\n", -1))
			{
				linhas.add(linha.endsWith("\r") ? linha.substring(0, linha.length() - 1) : linha);
			}
		}

		if (salvarPosicao)
		{
			arquivoPosicao.getParentFile().mkdirs();
			Files.write(arquivoPosicao.toPath(), String.valueOf(posicao + fim).getBytes());
		}

		return linhas;
	}

	private long lerPosicao() throws IOException
	{
		if (!arquivoPosicao.exists())
		{
			return 0;
		}

		return Long.parseLong(new String(Files.readAllBytes(arquivoPosicao.toPath())).trim());
	}
}
