/*
 * Runs one POP3 session per client socket and records it. A MailExchange is registered with the
 * controller, then the connection and a MyPop3State carrying that exchange are built. After the
 * greeting, commands are handled until one sets quitting. Whatever happens, the exchange is
 * finished and the socket closed.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.pop3.commands.Pop3CommandRegistry;
import com.icegreen.greenmail.user.UserManager;

import de.prinotor.puppetry.controller.MailExchange;
import de.prinotor.puppetry.controller.PuppetryController;
import de.prinotor.puppetry.domain.mail.MailServerProtocol;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyPop3Handler extends Pop3Handler
{

  private final static Logger LOG = LoggerFactory.getLogger(MyPop3Handler.class);

  private final PuppetryController controller;

  public MyPop3Handler(Pop3CommandRegistry registry, UserManager manager, Socket socket, PuppetryController controller)
  {
    super(registry, manager, socket);
    this.controller = controller;
  }

  @SuppressWarnings("squid:S2583")
  @Override
  public void run()
  {
    MailExchange mailExchange = new MailExchange(MailServerProtocol.POP3);
    controller.getExchangeRegistry().register(mailExchange);

    try
    {
      // The custom connection is needed so RETR can switch the output charset.
      conn = new MyPop3Connection(this, getSocket());

      // Commands cast the state to MyPop3State to reach the exchange, so this subtype is required
      // here.
      state = new MyPop3State(manager, mailExchange);
      quitting = false;

      sendGreetings();
      while (!quitting)
      {
        handleCommand();
      }
      conn.close();
    }
    catch (SocketTimeoutException e)
    {
      LOG.error(e.getMessage(), e);
      // A read timeout ends the session with a 421 reply; the finally block still closes the
      // socket.
      conn.println("421 Service shutting down and closing transmission channel");
    }
    catch (IOException e)
    {
      LOG.error(e.getMessage(), e);
    }
    finally
    {
      // Runs on every exit path, so the registered exchange is always marked finished.
      mailExchange.finish();
      try
      {
        Socket socket = getSocket();
        if (socket != null)
        {
          socket.close();
        }

      }
      catch (IOException e)
      {
        LOG.error(e.getMessage(), e);
      }
    }
  }

  /**
   * The socket is kept in a private field of Pop3Handler, so it is read by reflection. If that
   * fails, the error is logged and null is returned, which the finally block checks for.
   */
  private Socket getSocket()
  {
    Socket socket = null;
    try
    {
      Field declaredField = Pop3Handler.class.getDeclaredField("socket");
      declaredField.setAccessible(true);
      socket = (Socket) declaredField.get(this);
    }
    catch (NoSuchFieldException | IllegalAccessException e)
    {
      LOG.error(e.getMessage(), e);
    }
    return socket;
  }
}
