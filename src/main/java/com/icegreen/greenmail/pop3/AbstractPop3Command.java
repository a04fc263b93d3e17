/*
 * Base for POP3 commands that record what they do. A command first opens a CommandContext from its
 * request line. It then sends every reply through the wrappers here, so each text is both written
 * to the client and recorded. Last, it finishes the context.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.pop3.commands.Pop3Command;

import de.prinotor.puppetry.controller.CommandContext;
import de.prinotor.puppetry.controller.MailExchange;

import java.io.Reader;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public abstract class AbstractPop3Command extends Pop3Command
{

  private static final String COMMAND_DATA_SEPARATOR = " ";
  /**
   * This is the context of the running command. It is set only by startCommandContext, so the
   * output wrappers and finishCommandContext need that call first.
   */
  private CommandContext     commandContext;

  protected void startCommandContext(Pop3State state, String command)
  {
    MailExchange mailSessionContext = ((MyPop3State) state).getMailSessionContext();
    // Splits at the first space only: "RETR 1" gives the name "RETR" and the arguments "1", while
    // "CAPA" gives one part and no arguments are set.
    String[] commandParts = command.split(COMMAND_DATA_SEPARATOR, 2);
    String commandName = commandParts[0];
    commandContext = new CommandContext(commandName.trim());
    mailSessionContext.addEntry(commandContext);
    if (commandParts.length > 1)
    {
      String arguments = commandParts[1];
      commandContext.setArguments(arguments);
    }
  }

  protected void println(Pop3Connection conn, String response)
  {
    conn.println(response);
    commandContext.recordOutput(response);
  }

  protected void println(Pop3Connection conn)
  {
    conn.println();
    // Records the same line break that conn.println() writes, so the recorded output matches what
    // was sent.
    commandContext.recordOutput("\r\n");
  }

  @SneakyThrows
  protected void print(Pop3Connection conn, final Reader reader)
  {
    String mailData = IOUtils.toString(reader);
    commandContext.recordOutput(mailData);
    // Reading the text for the record consumes the reader, so it is rewound before sending; the
    // reader must support reset, as a StringReader does back to its start.
    reader.reset();
    conn.print(reader);
  }

  protected void finishCommandContext()
  {
    commandContext.finish();
  }

}
