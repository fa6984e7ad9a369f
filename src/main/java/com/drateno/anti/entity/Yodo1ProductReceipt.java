/*
 * Holds one purchase record: order id, item code, item type, amount in whole cents, currency,
 * spend date and an _id. Both constructors stamp spendDate with MiscUtils.formatDate of
 * TimeClock.getServerDate(), and they differ only in taking the item type as an enum or as the
 * string of its numeric value. Double amounts are rounded to an int through DecimalFormat.
 */
package com.drateno.anti.entity;

import android.text.TextUtils;

import com.drateno.anti.manager.TimeClock;
import com.drateno.anti.utils.MiscUtils;

import java.text.DecimalFormat;
import java.util.Date;

public class Yodo1ProductReceipt {
    private String orderId;
    private String itemCode;
    private ItemType itemType;
    private int cent;
    private String currency;
    private String spendDate;
    private String _id;

    /**
     * Each type carries the number 0, 1 or 2 that setItemType(String) matches against; every name
     * is empty, so toString returns an empty string.
     */
    public enum ItemType {
	NonConsumables("", 0), Consumables("", 1), AutoSubscription("", 2);
	private String name;
	private int value;

	ItemType(String name, int value) {
	    this.name = name;
	    this.value = value;
	}

	public String toString() {
	    return name;
	}

	public int value() {
	    return value;
	}
    }

    public Yodo1ProductReceipt(String orderId, String itemCode,ItemType itemType, double cent, String currency) {
	this.setOrderId(orderId);
	this.setItemCode(itemCode);
	this.setItemType(itemType);
	this.setCent(cent);
	this.setCurrency(currency);
	this.spendDate = MiscUtils.formatDate(TimeClock.getServerDate());
    }
    
    
    public Yodo1ProductReceipt(String orderId, String itemCode,String itemType, double cent, String currency) {
	this.setOrderId(orderId);
	this.setItemCode(itemCode);
	this.setItemType(itemType);
	this.setCent(cent);
	this.setCurrency(currency);
	this.spendDate = MiscUtils.formatDate(TimeClock.getServerDate());
    }

    /**
     * 游戏内商品的id或者标识
     */
    public String getItemCode() {
	return itemCode;
    }

    /**
     * 商品类型支持一次性，周期性
     */
    public ItemType getItemType() {
	return itemType;
    }

    /**
     * 订单id
     */
    public String getOrderId() {
	return orderId;
    }

    public String getSpendDate() {
	return spendDate;
    }

    public int getCent() {
	return cent;
    }
    
    public String getCurrency() {
	// Null and empty currency both come back as an empty string.
	if (TextUtils.isEmpty(currency)) {
	    return "";
	}
	return currency;
    }

    /**
     * 游戏内商品的id或者标识
     * @param itemCode
     */
    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    /**
     * 商品类型支持一次性，周期性
     * @param itemType
     */
    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    // 按枚举的数值匹配商品类型
    public void setItemType(String itemType) {
	// Compares the input with each type's number written as a string, so "1" selects Consumables;
	// input that matches none, null included, leaves itemType unchanged, which after the String
	// constructor means null.
	ItemType[] enumItems = ItemType.values();
	for (ItemType item : enumItems) {
	    if ((""+item.value()).equals(itemType)) {
		this.itemType = item;
	    }
	}
    }
    /**
     * 订单id
     * @param orderId
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSpendDate(String spendDate) {
	this.spendDate = spendDate;
    }

    public void setSpendDate(Date spendDate) {
    // A null Date is ignored and the current spendDate is kept.
    if (spendDate != null) {
        this.spendDate = MiscUtils.formatDate(spendDate);
    }
    }
    
    public void setCent(double cent){
    // Pattern "0" drops decimals with half-even rounding, so 12.4 gives "12", 12.5 gives "12" and
    // 13.5 gives "14"; that string is then parsed back to an int.
    DecimalFormat decimalFormat = new DecimalFormat("0");
    this.cent = Integer.parseInt(decimalFormat.format(cent));//format 返回的是字符串
    } 
    
    public void setCent(int cent) {
	this.cent = cent;
    }
    
    /**
    * 支付的货币标识
     * @param currency
     */
    public void setCurrency(String currency) {
	this.currency = currency;
    }

    public String get_id() {
	return _id;
    }

    public void set_id(String _id) {
	this._id = _id;
    }
}
