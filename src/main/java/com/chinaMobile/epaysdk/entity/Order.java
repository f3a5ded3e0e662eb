/*
 * Serializable data holder for a payment order: ids, the merchant, the pay method, the users, the
 * amount and points, the title, a reserve field, the notify URL, the city and a digest. It has
 * only plain getters and setters, with no validation or signing of its own. Unset strings are null
 * and unset ints are 0.
 */
package com.chinaMobile.epaysdk.entity;

import java.io.Serializable;

/**
 * The order the host hands to {@link com.chinaMobile.epaysdk.EpaySDK#pay}: who pays what to whom,
 * signed by the host's server (digest). Travels to the cashier in the intent, so it is
 * Serializable. Amounts are in fen.
 */
public class Order implements Serializable
{
    /**
     * Java serialization checks this value when it reads an Order back, so changing it makes
     * previously written instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String CID;

    private String merchant;

    private String payMehtod;

    /**
     * Stored as an int, so it reads as 0 when never set.
     */
    private int serviceID;

    private String orderID;

    /**
     * Kept as free text; the class does not enforce any time format.
     */
    private String orderTime;

    private String user;

    private String payUser;

    /**
     * An int, so the largest amount this field can hold is Integer.MAX_VALUE fen. Unset reads as
     * 0.
     */
    private int amount;

    /**
     * Reads as 0 when the host never sets it.
     */
    private int point;

    private String orderTitle;

    private String reserve;

    private String notifyURL;

    /**
     * Has a setter but no getter in this class.
     */
    private String city;

    /**
     * Stored as given; nothing in this class computes or checks it against the other fields.
     */
    private String digest;

    public String getCID()
    {
        return CID;
    }

    public void setCID(String cID)
    {
        CID = cID;
    }

    public String getMerchant()
    {
        return merchant;
    }

    public void setMerchant(String merchant)
    {
        this.merchant = merchant;
    }

    public String getPayMehtod()
    {
        return payMehtod;
    }

    public void setPayMehtod(String payMehtod)
    {
        this.payMehtod = payMehtod;
    }

    public int getServiceID()
    {
        return serviceID;
    }

    public void setServiceID(int serviceID)
    {
        this.serviceID = serviceID;
    }

    public String getOrderID()
    {
        return orderID;
    }

    public void setOrderID(String orderID)
    {
        this.orderID = orderID;
    }

    public String getOrderTime()
    {
        return orderTime;
    }

    public void setOrderTime(String orderTime)
    {
        this.orderTime = orderTime;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPayUser()
    {
        return payUser;
    }

    public void setPayUser(String payUser)
    {
        this.payUser = payUser;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public int getPoint()
    {
        return point;
    }

    public void setPoint(int point)
    {
        this.point = point;
    }

    public String getOrderTitle()
    {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle)
    {
        this.orderTitle = orderTitle;
    }

    public String getReserve()
    {
        return reserve;
    }

    public void setReserve(String reserve)
    {
        this.reserve = reserve;
    }

    public String getNotifyURL()
    {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL)
    {
        this.notifyURL = notifyURL;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getDigest()
    {
        return digest;
    }

    public void setDigest(String digest)
    {
        this.digest = digest;
    }
}
