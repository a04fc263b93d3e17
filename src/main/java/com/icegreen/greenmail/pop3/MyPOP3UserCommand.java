/*
 * Handles USER before login by looking up the second space-separated word as a user name and
 * storing the result in the state, where PASS checks it. Replies go straight to the connection, so
 * nothing is recorded, and any exception becomes "-ERR".
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.pop3.commands.Pop3Command;

public class MyPOP3UserCommand extends Pop3Command
{

  @Override
  public boolean isValidForState(Pop3State state)
  {
    return !state.isAuthenticated();
  }

  @Override
  public void execute(Pop3Connection conn, Pop3State state, String request)
  {
    try
    {
      // search user
      String[] parts = request.split(" ");
      if (parts.length < 2)
      {
        conn.println("-ERR Required syntax: USER <username>");
        return;
      }
      String username = parts[1];

      state.setUser(state.getUser(username));
      conn.println("+OK");
    }
    catch (Exception e)
    {
      conn.println("-ERR " + e.getMessage());
    }
  }
}
