package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.pop3.commands.CapaCommand;

/**
 * <p>
 * Diese Klasse stellt den Modus UIDL
 * </p>
 *
 */
public class MyPop3CapaCommand extends CapaCommand
{

  @Override
  public void execute(Pop3Connection conn, Pop3State state, String request)
  {
    // Only USER and UIDL are advertised. The lone dot ends the multi-line reply.
    conn.println("+OK");
    conn.println("USER");
    conn.println("UIDL");
    conn.println(".");
  }

}
