/*
 * Keeps one player's stored items for a bank as a slot array and moves items in and out by type id
 * and durability. fillInventory copies the array into a transaction's inventory and fires an open
 * event. emptyInventory writes the inventory back into the array, clears the inventory and fires a
 * close event, so edits made between the two calls are kept. addItem and removeItem first check
 * room or stock, then open a virtual transaction, edit the array directly and close it.
 */
package org.meldavan.RealBanks.Banks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.meldavan.RealBanks.RealBanks;
import org.meldavan.RealBanks.api.Banks.Transactions.Transaction;
import org.meldavan.RealBanks.api.Events.RealBanksEvent;
import org.meldavan.RealBanks.api.Events.RealBanksTransactionCloseEvent;
import org.meldavan.RealBanks.api.Events.RealBanksTransactionOpenEvent;

public class BankAccount implements org.meldavan.RealBanks.api.Banks.BankAccount {

	private org.meldavan.RealBanks.api.Banks.Bank bank;
	private OfflinePlayer player;
	private ItemStack[] content;
	public BankAccount(org.meldavan.RealBanks.api.Banks.Bank bank,
			OfflinePlayer player, ItemStack[] content) {
		this.bank = bank;
		this.player = player;
		this.content = content;
	}

	@Override
	public OfflinePlayer getPlayer() {
		return this.player;
	}
	@Override
	public org.meldavan.RealBanks.api.Banks.Bank getBank(){
		return bank;
	}

	final static void fillInventory(Transaction transac){
		// Array clone is shallow: the inventory gets a new array, but the ItemStack objects may be
		// shared with content.
		transac.getInventory().setContents(((BankAccount)transac.getAccount()).content.clone());

		RealBanksEvent event = new RealBanksTransactionOpenEvent(transac.getBank(), transac);
		RealBanks.getInstance().getServer().getPluginManager().callEvent(event);
	}
	
	final static void emptyInventory(Transaction transac){
		((BankAccount)transac.getAccount()).content = transac.getInventory().getContents().clone();
		// Cleared only after its contents were saved, so the items do not stay in the transaction
		// inventory.
		transac.getInventory().clear();		
		RealBanksEvent event = new RealBanksTransactionCloseEvent(transac.getBank(), transac);
		RealBanks.getInstance().getServer().getPluginManager().callEvent(event);
	}
	@Override
	public ItemStack[] getContentClone() {
		// Copy constructor gives each slot its own ItemStack, so callers cannot change the stored
		// items; null slots stay null.
		ItemStack[] clones =  new ItemStack[content.length];
		for (int i=0; i<clones.length; i++)
			if (content[i]!=null)
				clones[i]= new ItemStack(content[i]);
		
		return clones;		
	}
	
	/**
	 * One map per slot, with an empty map for an empty slot, so list positions match slot indexes.
	 */
	public List<Map<String, Object>> getStringContent() {
		ArrayList<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		for (int i=0; i<content.length; i++)
			if (content[i] != null)
				list.add(content[i].serialize());
			else {
				list.add(new HashMap<String, Object>());
			}
		return list;
	}

	@Override
	public boolean addItem(ItemStack item, Player adder, String reason){

		// Calculate the max number of items this bank item could store
		int place=0;
		//Search for place in existing stacks
		for (int i=0; i< content.length && place<item.getAmount(); i++){
			// An empty slot counts a full stack of room, and a matching stack counts its remaining
			// room. For 100 items with a max stack of 64, one matching stack of 40 plus one empty
			// slot gives 24 + 64 = 88, so the add is refused.
			if (content[i]==null)
				place+=item.getMaxStackSize();
			else if (content[i].getTypeId() == item.getTypeId() 
					&& content[i].getDurability() == item.getDurability()){
				place+=item.getMaxStackSize()-content[i].getAmount();
			}
		}
		// If we really can't store this item, abort
		if (place < item.getAmount())
			return false;
		// Opened only after the room check, so a refused add opens no transaction.
		Transaction transac = this.bank.openVirtualTransaction(adder,this, reason);
		
		int numberToSend=0;
		int stillToSend= item.getAmount();
		//Fill empty slots and matching stacks
		for (int i=0; i< content.length && stillToSend>0; i++){
			if (content[i]==null){

				numberToSend = Math.min(stillToSend, item.getMaxStackSize());
				// Only type id, amount and durability are carried into the new stack.
				content[i] = new ItemStack(item.getTypeId(), numberToSend, item.getDurability());
				stillToSend -= numberToSend;
			}
			else if (content[i].getTypeId() == item.getTypeId() 
					&& content[i].getDurability() == item.getDurability()){

				// With 30 left to send and a stack of 50 of a max 64, 14 are added and 16 remain
				// for later slots.
				numberToSend = Math.min(stillToSend, item.getMaxStackSize() - content[i].getAmount());
				content[i].setAmount(content[i].getAmount()+numberToSend);
				stillToSend -= numberToSend;
			}
		}
		// We're finished, close the transaction
		this.bank.closeTransaction(transac);
		return true;
	}
	@Override
	public boolean removeItem(ItemStack item, Player getter, String reason){
		
		// Calculate if bank items is big enough
		int number=0;
		//Count matching items
		for (int i=0; i< content.length && number<item.getAmount(); i++){
			// Counting stops once enough matching items are found, so the total can exceed the
			// request.
			if (content[i]!=null 
					&& content[i].getTypeId() == item.getTypeId() 
					&& content[i].getDurability() == item.getDurability()){
				number+=content[i].getAmount();
			}
		}
		// If there aren't enough items, abort
		if (number < item.getAmount())
			return false;
		Transaction transac = this.bank.openVirtualTransaction(getter,this, reason);
		
		int numberToRemove=0;
		int stillToGet= item.getAmount();
		//Take items from matching stacks
		for (int i=0; i< content.length && stillToGet>0; i++){
			if (content[i]!=null 
					&& content[i].getTypeId() == item.getTypeId() 
					&& content[i].getDurability() == item.getDurability()){

				numberToRemove = Math.min(stillToGet, content[i].getAmount());
				// A slot that is fully used up becomes null, so later adds treat it as empty.
				if ( numberToRemove == content[i].getAmount())
					content[i] = null; // deleting the item
				else {
					content[i].setAmount(content[i].getAmount()-numberToRemove);
				}
				stillToGet -= numberToRemove;
			}
		}
		// We're finished, close the transaction
		this.bank.closeTransaction(transac);
		return true;
	}
	
}
