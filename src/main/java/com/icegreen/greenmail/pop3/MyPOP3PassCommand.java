/*
 * Handles PASS before login. It needs a user already set by USER, takes the second space-separated
 * word as the password, authenticates the state with it and answers "+OK" or "-ERR" with the
 * failure message. Every reply is recorded in the command context, which the finally block closes
 * on every path, including the early returns.
 */
package com.icegreen.greenmail.pop3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyPOP3PassCommand extends AbstractPop3Command
{

  private final static Logger LOG = LoggerFactory.getLogger(MyPOP3PassCommand.class);

  @Override
  public boolean isValidForState(Pop3State state)
  {
    return !state.isAuthenticated();
  }

  @Override
  public void execute(Pop3Connection conn, Pop3State state, String request)
  {

    startCommandContext(state, request);
    try
    {

      if (state.getUser() == null)
      {
        println(conn, "-ERR USER required");
        return;
      }
      // search password
      String[] parts = request.split(" ");
      if (parts.length < 2)
      {
        println(conn, "-ERR Required syntax: PASS <username>");
        return;
      }
      try
      {
        state.authenticate(parts[1]);
        println(conn, "+OK");
      }
      catch (Exception e)
      {
        LOG.error(e.getMessage(), e);
        println(conn, "-ERR " + e.getMessage());
      }
    }
    finally
    {
      finishCommandContext();
    }
  }
}
