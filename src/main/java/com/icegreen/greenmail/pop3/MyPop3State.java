/*
 * Session state that also carries the MailExchange of its connection. Commands cast Pop3State to
 * this type to record into the exchange, so the handler must create this subtype.
 */
package com.icegreen.greenmail.pop3;

import com.icegreen.greenmail.user.UserManager;

import de.prinotor.puppetry.controller.MailExchange;

public class MyPop3State extends Pop3State
{

  private final MailExchange mailSessionContext;

  public MyPop3State(UserManager manager, MailExchange mailSessionContext)
  {
    super(manager);
    this.mailSessionContext = mailSessionContext;
  }

  public MailExchange getMailSessionContext()
  {
    return mailSessionContext;
  }
}
