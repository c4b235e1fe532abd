package com.linklib.data;

/**
 * The signed-in user: account, password and what the last sign-in answer said about it.
 */
public class UsrInfo {

    public static UsrInfo ins;

    public String usrID;
    public String usrPS;
    /** Days left on the account, as the server sends them. */
    public String expire;
    /** The account or its password must change before it can watch. */
    public boolean needPS;
    /** The account must be paid for. */
    public boolean needPay;

    public static synchronized UsrInfo Ins() {
        if (ins == null) {
            ins = new UsrInfo();
        }
        return ins;
    }

    public String getExpire() {
        return expire;
    }

    public String getUsrID() {
        return usrID;
    }

    public void setUsrID(String usrID) {
        this.usrID = usrID;
    }

    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS;
    }

    public boolean isNeedPS() {
        return needPS;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void release() {
        usrID = null;
        usrPS = null;
        expire = null;
        ins = null;
    }
}
