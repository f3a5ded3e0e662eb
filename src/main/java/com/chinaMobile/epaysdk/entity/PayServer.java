/*
 * Plain bean for one pay service entry: id, name, status, description, direct flag, pay method,
 * user guide and use frequency. It has no validation or constructor logic, so String fields stay
 * null and int fields stay 0 until a setter is called.
 */
package com.chinaMobile.epaysdk.entity;

public class PayServer
{
    private String PSvrId;

    private String PSvrName;

    private int PSvrStatus;

    private String PSvrDesc;

    /**
     * The direct flag is kept as a String, not a boolean like the direct extra in EpaySDK.pay.
     */
    private String PDirect;

    /**
     * The pay method is an int here, while the pay method names elsewhere are strings.
     */
    private int payMethod;

    private String userGuide;

    private int useFreq;

    public String getPDirect()
    {
        return PDirect;
    }

    public String getPSvrDesc()
    {
        return PSvrDesc;
    }

    public String getPSvrId()
    {
        return PSvrId;
    }

    public String getPSvrName()
    {
        return PSvrName;
    }

    public int getPSvrStatus()
    {
        return PSvrStatus;
    }

    public int getPayMethod()
    {
        return payMethod;
    }

    public int getUseFreq()
    {
        return useFreq;
    }

    public String getUserGuide()
    {
        return userGuide;
    }

    public void setPDirect(String pDirect)
    {
        PDirect = pDirect;
    }

    public void setPSvrDesc(String pSvrDesc)
    {
        PSvrDesc = pSvrDesc;
    }

    public void setPSvrId(String pSvrId)
    {
        // The parameter starts with a lowercase p and the field with an uppercase P, so the
        // assignment needs no this prefix and does not shadow the field.
        PSvrId = pSvrId;
    }

    public void setPSvrName(String pSvrName)
    {
        PSvrName = pSvrName;
    }

    public void setPSvrStatus(int pSvrStatus)
    {
        PSvrStatus = pSvrStatus;
    }

    public void setPayMethod(int payMethod)
    {
        this.payMethod = payMethod;
    }

    public void setUseFreq(int useFreq)
    {
        this.useFreq = useFreq;
    }

    public void setUserGuide(String userGuide)
    {
        this.userGuide = userGuide;
    }

}
