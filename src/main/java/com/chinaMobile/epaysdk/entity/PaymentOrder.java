/*
 * Holds what the server returns for a payment order: the order id, the business name, a result
 * code with its description, and the list of pay servers. Unlike Order it is not Serializable. rem
 * and guide can be set but have no getters here.
 */
package com.chinaMobile.epaysdk.entity;

import java.util.List;

/**
 * The payment order the ePay server creates for an {@link Order}: its id, the business name, the
 * server's result code (0 = created) with its text, and the pay servers the user may choose.
 */
public class PaymentOrder
{
    private String rem;

    /**
     * An int that defaults to 0, so an order whose result was never set reads the same as one that
     * was created.
     */
    private int result;

    private String desc;

    private String guide;

    private String payOrderID;

    private String payBusinessName;

    /**
     * Null until set, so callers must handle a missing list as well as an empty one.
     */
    private List<PayServer> payServerList;

    public void setRem(String rem)
    {
        this.rem = rem;
    }

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setGuide(String guide)
    {
        this.guide = guide;
    }

    public String getPayOrderID()
    {
        return payOrderID;
    }

    public void setPayOrderID(String payOrderID)
    {
        this.payOrderID = payOrderID;
    }

    public String getPayBusinessName()
    {
        return payBusinessName;
    }

    public void setPayBusinessName(String payBusinessName)
    {
        this.payBusinessName = payBusinessName;
    }

    public List<PayServer> getPayServerList()
    {
        return payServerList;
    }

    public void setPayServerList(List<PayServer> payServerList)
    {
        this.payServerList = payServerList;
    }
}
