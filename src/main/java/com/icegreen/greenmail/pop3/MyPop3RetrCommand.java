/*
 * Handles RETR after login. It selects exactly one stored message from the argument, serialises it
 * and decodes the bytes with the charset found for the mail. It then switches the connection's
 * output to that charset before sending "+OK", the body and the "." terminator. Finally the
 * message is flagged as seen and handed to the session's MailExchange.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.foedus.util.MsgRangeFilter;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;

import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.mail.SignatureMailUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MyPop3RetrCommand extends AbstractPop3Command
{

  @Override
  public boolean isValidForState(Pop3State state)
  {
    return state.isAuthenticated();
  }

  @Override
  public void execute(Pop3Connection conn, Pop3State state, String request)
  {
    startCommandContext(state, request);
    try
    {
      MailFolder folder = state.getFolder();
      String parameters[] = request.split(" ");
      if (parameters.length < 2)
      {
        println(conn, "-ERR Required syntax: RETR <msg>");
        return;
      }
      List<StoredMessage> filteredMessages = folder.getMessages(new MsgRangeFilter(parameters[1], false));
      // Zero or several matches are refused; only a single hit is sent.
      if (filteredMessages.size() != 1)
      {
        println(conn, "-ERR no such message");
        return;
      }
      StoredMessage msg = filteredMessages.get(0);

      Charset mailCharset = SignatureMailUtils.getCharset(msg.getMimeMessage());

      // -- Mail als String holen
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      msg.getMimeMessage().writeTo(stream);
      // The same charset is decoded here and set on the writer below, so the text is encoded back
      // with the charset it was read with.
      String mailData = stream.toString(mailCharset);

      // -- Output Charset bestimmen
      if (conn instanceof MyPop3Connection)
      {
        MyPop3Connection myPopConnection = (MyPop3Connection) conn;
        myPopConnection.setOutputCharset(mailCharset);
      }

      // -- Mail senden
      println(conn, "+OK");
      print(conn, new StringReader(mailData));
      // Ends the body's last line so the "." terminator stands on a line of its own.
      println(conn);
      println(conn, ".");

      msg.setFlag(Flags.Flag.SEEN, true);
      // The exchange keeps the MimeMessage of the last message retrieved in this session.
      addMessageToMailSessionContext(state, msg);
    }
    catch (IOException | MessagingException | NumberFormatException e)
    {
      println(conn, "-ERR " + e);
    }
    finally
    {
      finishCommandContext();
    }
  }

  private void addMessageToMailSessionContext(Pop3State state, StoredMessage msg)
  {
    MimeMessage mimeMessage = msg.getMimeMessage();
    MyPop3State myPop3State = (MyPop3State) state;
    MailExchange mailSessionContext = myPop3State.getMailSessionContext();
    mailSessionContext.setMessage(mimeMessage);
  }

}
