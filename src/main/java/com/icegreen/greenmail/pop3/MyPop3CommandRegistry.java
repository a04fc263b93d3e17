/*
 * Routes USER, LIST, PASS, CAPA and RETR to the custom commands and all other names to the
 * inherited registry. The server builds a new registry for each connection, so each connection
 * gets its own command instances.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.pop3.commands.Pop3Command;
import com.icegreen.greenmail.pop3.commands.Pop3CommandRegistry;

public class MyPop3CommandRegistry extends Pop3CommandRegistry
{

  private final MyPOP3UserCommand  userCommand = new MyPOP3UserCommand();
  private final MyPOP3ListCommand  listCommand = new MyPOP3ListCommand();
  private final MyPOP3PassCommand  passCommand = new MyPOP3PassCommand();
  private final MyPop3CapaCommand  capaCommand = new MyPop3CapaCommand();
  private final MyPop3RetrCommand  retrCommand = new MyPop3RetrCommand();

  @Override
  public Pop3Command getCommand(String commandName)
  {

    // The String switch matches by equals, so it is case-sensitive: "user" falls through to the
    // inherited lookup.
    switch (commandName)
    {
      case "USER":
        return userCommand;
      case "LIST":
        return listCommand;
      case "PASS":
        return passCommand;
      case "CAPA":
        return capaCommand;
      case "RETR":
        return retrCommand;
      default:
        return super.getCommand(commandName);
    }
  }

}
