/*
 * Tracks one player's session on one bank account: the bank, the player viewing it, the chest, the
 * account and the inventory shown. open and close hand the whole transaction to BankAccount's
 * static fill and empty methods. log compares the account's stored contents with what the
 * inventory holds now, summed per material, and appends any net changes to a log file for the bank
 * inside the chest's world folder. Because the account's contents are read as the "before" state,
 * log only reports changes while the account still holds its earlier contents.
 */
package org.meldavan.RealBanks.Banks;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.meldavan.RealBanks.RealBanks;

/**
 * Links a player's use of a bank chest, or of an edit window, to one account. A virtual transaction
 * has neither: it only marks the account busy.
 */
public class Transaction implements org.meldavan.RealBanks.api.Banks.Transactions.Transaction
{

    private Chest chest;
    private BankAccount account;
    private Player seer;
    private Bank bank;
    private Inventory inventory;

    /**
     * Stores the references exactly as given, with no checks.
     */
    public Transaction(Bank bank, Player seer, Chest chest, BankAccount account, Inventory inventory)
    {
        this.inventory = inventory;
        this.chest = chest;
        this.account = account;
        this.seer = seer;
        this.bank = bank;
    }

    /**
     * Returns account
     *
     * @return account
     */
    public BankAccount getAccount()
    {
        return this.account;
    }

    /**
     * Returns chest
     *
     * @return chest
     */
    public Chest getChest()
    {
        return this.chest;
    }

    /**
     * Returns bank
     *
     * @return bank
     */
    public Bank getBank()
    {
        return this.bank;
    }

    /**
     * Returns the chest's inventory, the edit window, or null for a virtual transaction
     *
     * @return inventory
     */
    public Inventory getInventory()
    {
        return this.inventory;
    }

    /**
     * Returns seer
     *
     * @return seer
     */
    public Player getSeer()
    {
        return this.seer;
    }

    public void open()
    {
        BankAccount.fillInventory(this);
    }

    public void close()
    {
        BankAccount.emptyInventory(this);
    }

    public void log()
    {
        ItemStack[] before = this.getAccount().getContentClone();
        ItemStack[] after = this.getInventory().getContents().clone();
        // Net count per material: every inventory stack adds its amount and every stored account
        // stack subtracts its amount. For example, an inventory holding 64 and 6 stone against an
        // account holding 64 stone gives stone = +6.
        HashMap<Material, Integer> modifs = new HashMap<>();

        for (ItemStack stack : after)
        {
            // Null entries are empty slots and are skipped.
            if (stack != null)
            {
                int number = stack.getAmount();

                if (modifs.containsKey(stack.getType()))
                {
                    number += modifs.get(stack.getType());
                }
                modifs.put(stack.getType(), number);
            }
        }
        for (ItemStack stack : before)
        {
            if (stack != null)
            {
                int number = 0 - stack.getAmount();

                if (modifs.containsKey(stack.getType()))
                {
                    number += modifs.get(stack.getType());
                }
                modifs.put(stack.getType(), number);
            }
        }
        ArrayList<String> adds = new ArrayList<>();
        ArrayList<String> removes = new ArrayList<>();

        for (Material matos : modifs.keySet())
        {
            int number = modifs.get(matos);

            // A zero net count means items were only moved or swapped back, so nothing is written
            // for that material.
            if (number == 0)
            {
                continue;
            }
            if (number > 0)
            {
                // Math.max(number, -number) is the absolute value, so a net of -5 is written as
                // "REMOVE 5", after all additions.
                adds.add("ADD    " + Math.max(number, -number) + " " + matos.name());
            }
            if (number < 0)
            {
                removes.add("REMOVE " + Math.max(number, -number) + " " + matos.name());
            }
        }
        // When every material nets to zero, no entry is written at all.
        if ((adds.size() + removes.size()) != 0)
        {
            ArrayList<String> output = new ArrayList<>();

            // The header line holds a timestamp, the viewer's name, the account owner's name and
            // the chest's block coordinates.
            output.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " - " + seer.getName() + " - " + this.account.getPlayer().getName() + "'account : " + chest.getX() + "," + chest.getY() + "," + chest.getZ());
            output.addAll(adds);
            output.addAll(removes);
            // The dashed line closes each entry so entries can be told apart in the file.
            output.add("------------------------------------------");
            this.logInFile(output);
        }
    }

    private void logInFile(ArrayList<String> lines)
    {
        // The path is built from the plugin's main directory, the chest's world name, a Logs
        // folder and the bank name with ".log", so each bank gets one file per world.
        File file = new File(RealBanks.getInstance().getMainDir() + this.chest.getWorld().getName() + File.separatorChar + "Logs" + File.separatorChar + this.bank.getName() + ".log");

        // The folders are created first, because createNewFile throws an IOException when the
        // parent directory does not exist.
        file.getParentFile().mkdirs();
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
            // Append mode keeps earlier entries and adds the new lines at the end.
            FileWriter writer = new FileWriter(file, true);

            for (String toWrite : lines)
            {
                writer.write(toWrite + "\n");
            }
            writer.close();
        }
        catch (IOException e)
        {
            // Any write error is only printed, so that entry is lost and the caller carries on.
            e.printStackTrace();
        }
    }
}
