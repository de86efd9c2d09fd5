/*
 * Wraps an OS command array and runs it in one of two modes. executar() waits for exit and reports
 * success as exit status 0, while executar(int) starts the command and only sleeps. estahVivo,
 * exitCode and terminouComSucesso query the Process started most recently. The static helpers run
 * a script from the scripts directory with a pid-file path argument, and return its exit status as
 * a boolean.
 */
package smart.gateway.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import smart.util.Snooze;
import smart.util.StringUtil;

public class Processo
{
	/**
	 * Null until an executar call starts the command, and replaced on each later start.
	 */
	private Process proc = null;
	private String[] cmd = null;
	
	private static final int STATUS_OK = 0;

    private Logger logger = Logger.getLogger(Processo.class.getName());

	public Processo(String[] cmd)
	{
		this.cmd = cmd;
	}
	
	public boolean executar()
	{
		InputStream pis = null;
		OutputStream pos = null;
		InputStream pes = null;

		try
		{
            proc = iniciar();
            
            pis = proc.getInputStream();
            pos = proc.getOutputStream();
            pes = proc.getErrorStream();
            
    	    // Blocks until the command exits. An interrupt or a start failure ends in the
    	    // Throwable catch and returns false.
    	    int result = proc.waitFor();

    	    return result == STATUS_OK;
		}
		catch (Throwable e)
		{
            String msg = "Exception ao executar comando: " + StringUtil.formatCommand(cmd) + ". IOException: " + e.getMessage();
            
            logger.warn(msg);

            return false;
		}
		finally
		{
            try
            {
            	// Stdout and stderr are discarded, so these reads end at once; the streams are then
            	// closed.
            	int ch = -1;
            	String out = "";
            	
            	while (pis != null && (ch = pis.read()) != -1)
	            {
	            	out += (char)ch;
	            }
            	ch = -1;
            	out = "";
            	while (pes != null && (ch = pes.read()) != -1)
	            {
	            	out += (char)ch;
	            }
            	
                if ( pis != null ) pis.close();
                if ( pos != null ) pos.close();
                if ( pes != null ) pes.close();
            }
            catch (IOException ioe)
            {
                String msg = "Exception ao fechar as streams: " + StringUtil.formatCommand(cmd) + ". IOException: " + ioe;
                
                logger.warn(msg);

                // A return inside finally overrides the try's result, so a failure while closing
                // the streams yields false even after exit status 0.
                return false;
            }
		}
	}

	/**
	 * Output nobody reads goes to DISCARD: a pipe could fill and block the command before waitFor
	 * returns.
	 */
	private Process iniciar() throws IOException
	{
		return new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}

	/**
	 * Starts the command and does not wait for it to exit. After sleeping tempoDeEspera seconds it
	 * returns true, even if the process has already died. Its output is discarded.
	 */
	public boolean executar(int tempoDeEspera)
	{
		try
		{
            proc = iniciar();
		}
		catch (Throwable e)
		{
            String msg = "Exception ao executar comando: " + StringUtil.formatCommand(cmd) + ". Exception: " + e;

            e.printStackTrace();
            
            logger.warn(msg);

            return false;
		}

		Snooze.snoozeForNSeconds(tempoDeEspera);
		
		return true;
	}
	
	/**
	 * Process.exitValue throws IllegalThreadStateException while the process is still running, and
	 * that exception is the "alive" signal here.
	 */
	public boolean estahVivo()
	{
        if ( proc == null ) 
        {
            return false;
        }
        
        try
        {
            proc.exitValue();

            // Se acabou, retorna false. Se nao, continua.
            return false;
        }
        catch (IllegalThreadStateException itse)
        {
            // Ainda esta rodando.
            return true;
        }
	}

	/**
	 * Two exceptions let the caller tell a command that was never started apart from one that is
	 * still running.
	 */
	public int exitCode() throws ProcessoNaoFoiCriadoException, ProcessoAindaNaoTerminouException
	{
        if ( proc == null ) 
        {
            throw new ProcessoNaoFoiCriadoException();
        }
        
        try
        {
            return proc.exitValue();
        }
        catch (IllegalThreadStateException itse)
        {
            throw new ProcessoAindaNaoTerminouException();
        }
	}
	
	/**
	 * Blocks until exit. Returns false when nothing was started or the wait fails.
	 */
	public boolean terminouComSucesso()
	{
        if ( proc == null ) 
        {
            return false;
        }
        
        try
        {
    	    int result = proc.waitFor();
    	    
    	    if ( result == STATUS_OK ) 
    	    {
    	        return true;
    	    }
    	    else
    	    {
    	        return false;
    	    }
        }
        catch (Throwable e)
        {
            String msg = "Exception ao perguntar se processo tinha terminado com sucesso: " + e;
            
            logger.warn(StringUtil.formatCommand(cmd) + "==>" + msg);

            return false;
        }
	}

	/**
	 * True only when the existence-check script, given this pid file path, exits with status 0.
	 */
	public static boolean existeProcesso(String filename)
	{
		return executarScript(SmartGatewayProperties.getInstance().getStringProperty("NOME_SCRIPT_EXISTE_PROCESSO"), filename);
	}

	public static boolean matarProcesso(String filename)
	{
		if ( executarScript(SmartGatewayProperties.getInstance().getStringProperty("NOME_SCRIPT_MATAR_PROCESSO"), filename) )
		{
			// After a successful kill script, waits one second before returning. On failure it
			// returns false at once.
			Snooze.snoozeForNSeconds(1);
			return true;
		}
		
		return false;
	}
	
	private static boolean executarScript(String nomeScript, String param)
	{
		// getScriptsPath already ends with a separator, so one more is added between it and the
		// script name.
		String nomeScriptAbsoluto = GatewayUtil.getScriptsPath() + File.separator + nomeScript;
		
		String[] cmd = {"sh", "-c", nomeScriptAbsoluto + " " + param};
		
		return new Processo(cmd).executar();
	}

    @Override
	public String toString()
    {
    	// Each argument is followed by a space, so the result ends with a trailing space.
    	String buffer = "";
    	
    	for (String arg : cmd)
		{
			buffer += arg + " ";
		}
		
		return buffer;    }
}
