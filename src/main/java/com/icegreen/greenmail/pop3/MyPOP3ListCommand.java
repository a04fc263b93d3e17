/*
 * Wraps the stock LIST command. It first sleeps delayForTest seconds, which is zero here, then
 * runs the inherited listing. Any RuntimeException becomes an "-ERR" reply instead of reaching the
 * handler.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.pop3.commands.ListCommand;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Diese Klasse dient für den Delay
 * </p>
 *
 */
public class MyPOP3ListCommand extends ListCommand
{

  private final static Logger LOG      = LoggerFactory.getLogger(MyPOP3ListCommand.class);

  private final int           delayForTest = 0;

  @Override
  public void execute(Pop3Connection conn, Pop3State state, String parameters)
  {
    try
    {
      TimeUnit.SECONDS.sleep(delayForTest);
    }
    catch (InterruptedException e1)
    {
      // An interrupt only cuts the pause short; the listing still runs.
      LOG.error("Fehler beim Delay abwarten.", e1);
    }

    try
    {
      super.execute(conn, state, parameters);
    }
    catch (RuntimeException e)
    {
      conn.println("-ERR " + e);
    }
  }

}
