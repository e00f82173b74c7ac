/*
 * Holds a bank command that a player must confirm before it runs: who sent it, which kind it is,
 * the bank name and, for subscribe and unsubscribe, the client's name. The names are copied as
 * strings when the object is built.
 */
package org.meldavan.RealBanks;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.meldavan.RealBanks.Banks.Bank;

public class RealBanksCommandConfirmation
{
    private Player sender;
    private ConfirmableRealBanksCommand command;
    private String bank;
    private String client;

    public RealBanksCommandConfirmation(Player sender, ConfirmableRealBanksCommand command, Bank bank, OfflinePlayer client)
    {
        this.sender = sender;
        this.command = command;
        // The bank must not be null for any command.
        this.bank = bank.getName();
        // CREATE and DELETE leave the client null, so their client argument may be null. Every
        // other command calls client.getName(), so it needs a client.
        switch(this.command)
        {
            case CREATE:
                this.client = null;
                break;
            case DELETE:
                this.client = null;
                break;
            default:
                this.client = client.getName();
        }
    }

    public Player getSender()
    {
        return this.sender;
    }

    public ConfirmableRealBanksCommand getCommand()
    {
        return this.command;
    }

    public String getBankName()
    {
        return this.bank;
    }

    public String getClientName()
    {
        return this.client;
    }

    public enum ConfirmableRealBanksCommand
    {
        CREATE,
        DELETE,
        SUBSCRIBE,
        UNSUBSCRIBE;


    }
}
